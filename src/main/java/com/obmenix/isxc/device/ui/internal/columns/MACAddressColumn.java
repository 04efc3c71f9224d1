/*
 * Defines the MAC address column of the device view with a fixed id, the device category and a
 * title from the message bundle. A single label provider is created with the object and handed to
 * a generic text comparator. The comparator therefore holds the same provider instance that the
 * column uses to render its cells.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.MACAddressLabelProvider;

public class MACAddressColumn extends AbstractDeviceColumn
{
	private static final String ID = "com.obmenix.isxc.device.macaddresscolumn"; //$NON-NLS-1$

	private final DevicesViewLabelProvider lp =  new MACAddressLabelProvider();
	/**
	 * Field initializers run in declaration order, so lp is already set when it is passed here.
	 * Swapping these two lines would hand null to the comparator.
	 */
	private final DeviceInvertableComparator comparator = new GenericDeviceTextComparator(lp);

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider()
	{
		return lp;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getComparator()
	 */
	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}

	@Override
	public String getColumnTitle()
	{
		return Messages.deviceColumnsInfoMACAddress;
	}

	@Override
	public void setColumnTitle(String columnTitle)
	{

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

}
