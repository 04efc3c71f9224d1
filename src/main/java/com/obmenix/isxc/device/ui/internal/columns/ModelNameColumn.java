/*
 * Defines the model name column of the device view with a fixed id, the device category, a default
 * width of 200 and the legacy column id "2". The label provider is created lazily on its first
 * request. The model name comparator is built at construction and does not take the label
 * provider.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.ModelNameComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

public class ModelNameColumn extends AbstractDeviceColumn implements ILegacyColumn
{
	private DevicesViewLabelProvider lp = null;

	private static final String ID = "com.obmenix.isxc.device.modelnamecolumn"; //$NON-NLS-1$

	private final DeviceInvertableComparator comparator = new ModelNameComparator();

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider()
	{
		// Cached after the first call, so the same instance is returned from then on.
		if(lp == null)
			lp = new ModelLabelProvider();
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
		return Messages.deviceColumnsInfoModel;
	}

	/**
	 * Ignored, because the title always comes from the message bundle.
	 */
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

	@Override
	public int getColumnDefaultWidth()
	{
		return 200;
	}

	@Override
	public String getOldColumnId()
	{
		return "2"; //$NON-NLS-1$
	}
}
