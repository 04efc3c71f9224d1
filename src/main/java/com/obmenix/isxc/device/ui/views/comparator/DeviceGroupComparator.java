/*
 * Orders devices by the text listing the groups each one belongs to. For each device it asks the
 * device service for the parent bot and passes device and bot to the group service to collect
 * unique groups. DeviceHelper formats those groups into one string, and the lowercased strings are
 * compared with the inherited collator.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class DeviceGroupComparator extends DeviceInvertableComparator {
    /**
     * Both services are set once in the constructor. Every comparison uses them for a parent
     * lookup and a group query on each of the two devices.
     */
    private final IDeviceGroupService groupService;
    private final IDeviceService deviceService;

    public DeviceGroupComparator(IDeviceGroupService groupModel, IDeviceService deviceModel) {
        groupService = groupModel;
        deviceService = deviceModel;
    }

    @Override protected int compareObjs(Device d1, Device d2) {
        String groups1 = DeviceHelper.getFormattedDeviceGroupList(this.groupService.getAllUniqueGroupsContainingDevice(d1, this.deviceService.getParentBot(d1)));
        String groups2 = DeviceHelper.getFormattedDeviceGroupList(this.groupService.getAllUniqueGroupsContainingDevice(d2, this.deviceService.getParentBot(d2)));
        return collator.compare(groups1.toLowerCase(), groups2.toLowerCase());
    }
}
