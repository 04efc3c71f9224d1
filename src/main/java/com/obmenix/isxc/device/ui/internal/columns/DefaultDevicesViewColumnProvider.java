package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.columnproviders.AbstractDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The default implementation of the {@link IDevicesViewColumnProvider}.
 */
public class DefaultDevicesViewColumnProvider extends AbstractDevicesViewColumnProvider {

    /**
     * The set of columns.
     */
    private Collection<IDevicesViewColumn> columns;

    @Override
    public String getSortOrder() {
        return "100"; //$NON-NLS-1$
    }

    @Override
    public Collection<IDevicesViewColumn> getColumns() {

        // Built once and then reused. DeviceColumnsInfo.createColumns calls getColumns twice, and
        // caching gives both passes the same column instances. The add order sets each column's
        // order index in createColumns, and so the default column order.
        if (columns == null) {
            // Create a new array list to hold the columns.
            columns = new ArrayList<IDevicesViewColumn>();

            // Add the default columns to the stated sort order

            // Type
            columns.add(new DeviceTypeColumn());

            // Severity
            columns.add(new DeviceSeverityColumnImpl());

            // Model name
            columns.add(new ModelNameColumn());

            // Hostname
            columns.add(new HostnameColumn());

            // Parent Device
            columns.add(new ParentDeviceColumnImpl());

            // Maintenance Mode
            columns.add(new MaintenanceModeColumn());

            // Serial Number
            columns.add(new SerialNumberColumn());

            // IP Address
            columns.add(new IPAddressColumn());

            // Location
            columns.add(new LocationColumn());

            // Application Version
            columns.add(new ApplicationVersionColumn());

            // Label
            columns.add(new DeviceLabelColumnImpl());

            // Group
            columns.add(new GroupColumn());

            // MAC Address
            columns.add(new MACAddressColumn());

            // Contact Name
            columns.add(new ContactNameColumn());
        }
        return columns;
    }

}
