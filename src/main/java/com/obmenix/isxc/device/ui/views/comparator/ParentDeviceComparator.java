package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class ParentDeviceComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        // Orders by the hostname of the device's parent, compared as in HostnameComparator.
        return DeviceHelper.compareIpAddress(getHostname(d1), getHostname(d2));
    }

    private String getHostname(Device d1) {
        return d1.getParentHostname();
    }
}
