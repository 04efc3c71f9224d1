/*
 * Orders devices by the formatted list of groups that contain them, compared as one lowercased
 * string by the inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.ui.PlatformUI;

public class DeviceGroupSorter extends AbstractDeviceSorter {
	
	private final IDeviceGroupService groupService; 
	private final IDeviceService deviceService;
	
	/**
	 * Both services come from the running workbench, so the sorter can only be built while the
	 * workbench is available.
	 */
	public DeviceGroupSorter() {
		super();
		this.groupService = PlatformUI.getWorkbench()
				.getService(IDeviceGroupService.class);
		this.deviceService = PlatformUI.getWorkbench()
				.getService(IDeviceService.class);
	}

	@Override
	public int compare(final Device d1, final Device d2) {
		// Each device's groups are looked up together with its parent bot from the device service
		// and then joined into a string by DeviceHelper. This happens on every comparison, so each
		// pairwise compare during a sort repeats both lookups.
		final String groups1 = DeviceHelper.getFormattedDeviceGroupList(
				this.groupService.getAllUniqueGroupsContainingDevice(d1, 
						this.deviceService.getParentBot(d1)));
		final String groups2 = DeviceHelper.getFormattedDeviceGroupList(
				this.groupService.getAllUniqueGroupsContainingDevice(d2, 
						this.deviceService.getParentBot(d2)));

		return this.collator.compare(groups1.toLowerCase(), groups2.toLowerCase());
	}

}
