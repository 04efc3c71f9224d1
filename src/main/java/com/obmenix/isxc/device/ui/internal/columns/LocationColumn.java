/*
 * Defines the location column of the device view: its title, the device category id, a default
 * width of 200, a label provider, a comparator and the legacy column id. The label provider is
 * built lazily on its first request and then reused. The comparator is created with the object and
 * is not given that label provider.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.LocationLabelComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.LocationLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

public class LocationColumn extends AbstractDeviceColumn implements ILegacyColumn
{

	private DevicesViewLabelProvider lp = null;

	private static final String ID = "com.obmenix.isxc.device.ui.locationcolumn"; //$NON-NLS-1$

	private final DeviceInvertableComparator comparator = new LocationLabelComparator();

	@Override
	public String getColumnCategoryId()
	{
		return "com.obmenix.isxc.device.ui.devicecategory"; //$NON-NLS-1$
	}

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider()
	{
		// Created on the first call and cached in lp, so every later call returns the same
		// instance.
		if(lp == null)
			lp = new LocationLabelProvider();
		return lp;
	}

	@Override
	public String getColumnId()
	{
		return ID;
	}

	@Override
	public String getColumnTitle()
	{
		return Messages.deviceColumnsInfoLocation;
	}

	/**
	 * Left empty: the title always comes from the message bundle, so a title passed here is
	 * ignored.
	 */
	@Override
	public void setColumnTitle(String columnTitle)
	{

	}

	@Override
	public int getColumnDefaultWidth()
	{
		return 200;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getComparator()
	 */
	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn#getOldColumnId()
	 */
	@Override
	public String getOldColumnId() {
		// Fixed identifier this column had in the older numbering, returned as a string.
		return "7"; //$NON-NLS-1$
	}
}
