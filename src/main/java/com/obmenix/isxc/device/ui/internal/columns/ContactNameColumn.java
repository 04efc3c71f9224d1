/*
 * Describes the contact name column of the devices view. The constructor builds the label provider
 * and hands that same instance to the comparator, so both share one provider. The class is not an
 * ILegacyColumn, so DeviceColumnsInfo wraps it in a plain ColumnInfo with no old id.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.ContactNameLabelProvider;

/**
 * Column to display the contact name for the device.
 */
public class ContactNameColumn extends AbstractDeviceColumn {
    private static final String                ID         = "com.obmenix.isxc.device.ui.contactnamecolumn"; //$NON-NLS-1$
    private DevicesViewLabelProvider           lp         = null;
    private final DeviceInvertableComparator comparator;

    /**
     * Default constructor.
     */
    public ContactNameColumn() {
        // The provider is created before the comparator because the comparator takes it as its
        // argument; reversing these two lines would pass the still-null field.
        lp = new ContactNameLabelProvider();
        comparator = new GenericDeviceTextComparator(lp);
    }

    @Override
    public DevicesViewLabelProvider getColumnLabelProvider() {
        return lp;
    }

    @Override
    public DeviceInvertableComparator getComparator() {
        return comparator;
    }

    @Override
    public String getColumnTitle() {
        return Messages.deviceColumnsInfoContactName;
    }

    @Override
    public void setColumnTitle(final String title) {
        // Do Nothing
    }

    @Override
    public String getColumnCategoryId() {
        return DeviceColumnCategory.ID;
    }

    @Override
    public String getColumnId() {
        return ID;
    }

    @Override
    public int getColumnDefaultWidth() {
        return 200;
    }

}
