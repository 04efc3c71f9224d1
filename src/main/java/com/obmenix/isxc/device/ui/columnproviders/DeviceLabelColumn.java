package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;

/**
 * Simple "label" column for the devices view.
 */
public abstract class DeviceLabelColumn extends AbstractDeviceColumn {

	/** Column ID */
	public static final String ID = "com.obmenix.isxc.device.ui.devicelabelcolumn"; //$NON-NLS-1$
	
}
