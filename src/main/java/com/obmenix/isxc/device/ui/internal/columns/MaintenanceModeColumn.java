/*
 * Defines the maintenance mode column of the device view, with a fixed id, the device category and
 * a title from the message bundle. The constructor creates the label provider first and then
 * builds the generic text comparator from it. Both are therefore ready before any getter runs, and
 * the comparator holds that same provider instance.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.MaintenanceModeLabelProvider;

public class MaintenanceModeColumn extends AbstractDeviceColumn
{
	private static final String ID = "com.obmenix.isxc.device.ui.maintenancemodecolumn"; //$NON-NLS-1$
	private MaintenanceModeLabelProvider lp = null;

	private final DeviceInvertableComparator comparator;

	public MaintenanceModeColumn()
	{
		// Must come before the comparator line, which reads lp; if the two were reversed, the
		// comparator would receive null.
		lp = new MaintenanceModeLabelProvider();
		comparator = new GenericDeviceTextComparator(lp);
	}

	@Override
	public String getColumnCategoryId()
	{
		return "com.obmenix.isxc.device.ui.devicecategory"; //$NON-NLS-1$
	}

	@Override
	public String getColumnId()
	{
		return ID;
	}

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider()
	{
		return lp;
	}

	@Override
	public String getColumnTitle()
	{
		return Messages.deviceColumnsInfoMaintenanceMode;
	}

	@Override
	public void setColumnTitle(String columnTitle)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getComparator()
	 */
	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}
}
