/*
 * Defines the parent device column of the device view and reports the legacy id "4". Its label
 * provider is built in the constructor from the device service obtained from the workbench. The
 * comparator is created lazily on its first request and wraps that same provider. Id and title are
 * fixed, and setting a title has no effect.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columnproviders.ParentDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.comparator.GenericDeviceTextComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

import org.eclipse.ui.PlatformUI;

public class ParentDeviceColumnImpl extends ParentDeviceColumn implements ILegacyColumn {


	private DevicesViewLabelProvider lp = null;
	private DeviceInvertableComparator comparator;

	public ParentDeviceColumnImpl()
	{
		// Needs a running workbench, since the device service is looked up while the column is
		// being constructed.
		lp = new ParentDeviceLabelProvider(PlatformUI.getWorkbench().getService(IDeviceService.class));
	}

	@Override
	public String getColumnCategoryId()
	{
		return "com.obmenix.isxc.device.ui.devicecategory"; //$NON-NLS-1$
	}

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider(){
		return lp;
	}


	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn#getOldColumnId()
	 */
	@Override
	public String getOldColumnId()
	{
		return "4"; //$NON-NLS-1$
	}

	@Override
	public DeviceInvertableComparator getComparator()
	{
		// Built on the first call and then cached. lp is assigned only in the constructor, so the
		// comparator always wraps the provider created there.
		if(comparator == null) {
			comparator = new GenericDeviceTextComparator(lp);
		}
		return comparator;
	}

	@Override
	public String getColumnId()
	{
		return "com.obmenix.isxc.device.ui.parentdevicecolumn"; //$NON-NLS-1$
	}

	@Override
	public String getColumnTitle()
	{
		return Messages.deviceColumnsInfoParentDevice;
	}


	@Override
	public void setColumnTitle(String columnTitle)
	{

	}
}
