package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;

/**
 * Simple "parent device" column for the devices view.
 */
public abstract class ParentDeviceColumn extends AbstractDeviceColumn {

	/** Column ID */
	public static final String ID = "com.obmenix.isxc.device.ui.parentdevicecolumn"; //$NON-NLS-1$
	
}
