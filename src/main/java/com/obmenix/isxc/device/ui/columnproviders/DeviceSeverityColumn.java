package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;

/**
 * Simple "severity" column for the devices view.
 */
public abstract class DeviceSeverityColumn extends AbstractDeviceColumn {

	/** Column ID */
	public static final String ID = "com.obmenix.isxc.device.ui.deviceseveritycolumn"; //$NON-NLS-1$
	
}
