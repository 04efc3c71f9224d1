/*
 * Describes the application version column of the devices view: a fixed id, a localized title from
 * Messages, the device column category, a legacy id, a label provider made on first request and
 * one comparator kept for the object's life. DeviceColumnsInfo reads these values when it builds
 * the tree column. Because the class is an ILegacyColumn, DeviceColumnsInfo wraps it in a
 * LegacyDeviceColumn that also carries the old id.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.AppVersionComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.AppVersionLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

/**
 * Provides core column to the {@link DevicesView}.
 */
public class ApplicationVersionColumn extends AbstractDeviceColumn implements ILegacyColumn {

    /**
     * Identifier for the column.
     */
    private static final String                ID         = "com.obmenix.isxc.device.ui.applicationversioncolumn"; //$NON-NLS-1$

    /**
     * The label provider for the column.
     */
    private DevicesViewLabelProvider           lp         = null;

    /**
     * The comparator for the column.
     */
    private final DeviceInvertableComparator comparator = new AppVersionComparator();

    @Override
    public DevicesViewLabelProvider getColumnLabelProvider() {
        // The provider is built on first use and then reused, so every call returns the same
        // instance.
        if (lp == null) {
            lp = new AppVersionLabelProvider();
        }
        return lp;
    }

    @Override
    public DeviceInvertableComparator getComparator() {
        return comparator;
    }

    @Override
    public String getColumnTitle() {
        return Messages.deviceColumnsInfoApplicationVersion;
    }

    /**
     * Titles come only from Messages, so the passed title has no effect.
     */
    public void setColumnTitle(final String title) {
        // does nothing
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
    public String getOldColumnId() {
        // DeviceColumnsInfo passes this legacy id, together with the current id, into
        // LegacyDeviceColumn.
        return "8";
    }

}
