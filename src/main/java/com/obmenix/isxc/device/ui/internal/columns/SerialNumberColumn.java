/*
 * Defines the serial number column of the device view with a fixed id, the device category, a
 * default width of 200 and the legacy column id "5". The serial number comparator is created in
 * the constructor and takes no label provider. The label provider is created lazily on its first
 * request. Sorting and display are therefore set up independently of each other.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.SerialNumberComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.SerialNumberLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

public class SerialNumberColumn extends AbstractDeviceColumn implements ILegacyColumn
{
	private static final String ID = "com.obmenix.isxc.device.ui.serialnumbercolumn"; //$NON-NLS-1$

	private DevicesViewLabelProvider lp = null;
	private final DeviceInvertableComparator comparator;

	public SerialNumberColumn()
	{
		// Assigned in the constructor because the field is final. It does not depend on lp, which
		// is still null at this point.
		comparator  = new SerialNumberComparator();
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getColumnLabelProvider()
	 */
	@Override
	public DevicesViewLabelProvider getColumnLabelProvider()
	{
		// Created lazily and cached, so every later call returns the same instance.
		if(lp == null)
			lp = new SerialNumberLabelProvider();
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

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getColumnTitle()
	 */
	@Override
	public String getColumnTitle()
	{
		return Messages.deviceColumnsInfoSerialNumber;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getColumnCategoryId()
	 */
	@Override
	public String getColumnCategoryId()
	{
		return "com.obmenix.isxc.device.ui.devicecategory"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#getColumnId()
	 */
	@Override
	public String getColumnId()
	{
		return ID;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.IColumn#getColumnDefaultWidth()
	 */
	@Override
	public int getColumnDefaultWidth()
	{
		return 200;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn#setColumnTitle(java.lang.String)
	 */
	@Override
	public void setColumnTitle(String columnTitle)
	{

	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn#getOldColumnId()
	 */
	@Override
	public String getOldColumnId() {

		// Identifier this column had under the older column numbering, exposed through
		// ILegacyColumn as a string.
		return "5"; //$NON-NLS-1$
	}
}
