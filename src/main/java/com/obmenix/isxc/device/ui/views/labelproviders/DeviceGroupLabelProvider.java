/*
 * Labels a device with all the groups that contain it, formatted by DeviceHelper, using the group
 * and device services passed to the constructor; elements that are not devices get an empty
 * string.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

/**
 * Returns Device group(s) device is member of 
 *
 */
public class DeviceGroupLabelProvider extends DevicesViewLabelProvider {
	private final IDeviceGroupService groupService;
	private final IDeviceService deviceService;

	public DeviceGroupLabelProvider(IDeviceGroupService groupModel, IDeviceService deviceModel) {
		this.groupService = groupModel;
		this.deviceService = deviceModel;
	}

	@Override
	public String getText(Object element) {
		String result = "";
		if (element instanceof Device) {
			// The group lookup gets both the device and its parent bot from the device service,
			// and returns the unique groups as one value for formatting.
			result = DeviceHelper.getFormattedDeviceGroupList(this.groupService.getAllUniqueGroupsContainingDevice((Device) element, this.deviceService.getParentBot((Device) element)));
		}
		return result;
	}
}
