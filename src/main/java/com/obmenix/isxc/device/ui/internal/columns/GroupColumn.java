/*
 * Supplies the device group column, whose comparator and label provider both need the group and
 * device services from the workbench. The constructor looks up both services and builds the
 * comparator, so constructing the column requires a running workbench. The label provider repeats
 * the lookup when first requested and is then reused. The default width is inherited, and the
 * legacy id lets DeviceColumnsInfo register the column as a LegacyDeviceColumn.
 */
package com.obmenix.isxc.device.ui.internal.columns;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columns.AbstractDeviceColumn;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceGroupComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.DeviceGroupLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

import org.eclipse.ui.PlatformUI;

public class GroupColumn extends AbstractDeviceColumn implements ILegacyColumn {
	
	private static final String                ID         = "com.obmenix.isxc.device.ui.devicegroupcolumn"; //$NON-NLS-1$

	/**
	 * The label provider for the column.
	 */
	private DevicesViewLabelProvider           lp         = null;

	/**
	 * The comparator for the column.
	 */
	private final DeviceInvertableComparator comparator;

	public GroupColumn() {
		// The comparator is final, so it must be assigned here from services looked up at
		// construction time.
		IDeviceGroupService groupService = PlatformUI.getWorkbench()
				.getService(IDeviceGroupService.class);
		IDeviceService deviceService = PlatformUI.getWorkbench()
				.getService(IDeviceService.class);
		
		comparator = new DeviceGroupComparator(groupService, deviceService);
	}

	@Override
	public String getColumnCategoryId() {
		 return DeviceColumnCategory.ID;
	}

	@Override
	public String getColumnId() {
		return ID;
	}

	@Override
	public DevicesViewLabelProvider getColumnLabelProvider() {
		if (lp == null) {
			// The services are looked up again rather than kept from the constructor; because the
			// provider is created only once, this runs a single time per column.
			IDeviceGroupService groupService = PlatformUI.getWorkbench()
					.getService(IDeviceGroupService.class);
			IDeviceService deviceService = PlatformUI.getWorkbench()
					.getService(IDeviceService.class);

			lp =  new DeviceGroupLabelProvider(groupService , deviceService);
		}
		return lp;
	}
	
	@Override
	public String getColumnTitle() {
		return Messages.deviceColumnsInfoGroups;
	}

	@Override
	public DeviceInvertableComparator getComparator() {
		return comparator;
	}	
	
	@Override
	public String getOldColumnId() {
		return "11"; //$NON-NLS-1$
	}

	/**
	 * This does nothing, because the title always comes from Messages.
	 */
	public void setColumnTitle(final String title) {
		// does nothing
	}
}
