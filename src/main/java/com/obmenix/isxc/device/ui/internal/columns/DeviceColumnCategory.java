/*
 * Names the category that the device columns return from getColumnCategoryId, giving its localized
 * display name, its id, the view it belongs to and a sort order string.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

/**
 * The default category for all columns added to the {@link DevicesView}.
 * 
 */
public class DeviceColumnCategory implements IColumnCategory {

    /**
     * Public so the column classes can return it as their category id.
     */
    public static final String ID = "com.obmenix.isxc.device.ui.devicecategory";

    @Override
    public String getDisplayName() {
        return Messages.deviceColumnCategory;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getViewId() {
        return "com.obmenix.isxc.device.ui.views.alldevicesview"; //$NON-NLS-1$
    }

    @Override
    public String getSortOrder() {
        return "200"; //$NON-NLS-1$
    }

}
