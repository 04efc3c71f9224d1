/*
 * Orders devices by the address DeviceHelper reads from each one. The ordering itself is decided
 * entirely by DeviceHelper.compareIpAddress.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class IpAddressComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        return DeviceHelper.compareIpAddress(DeviceHelper.getIpAddress(d1), DeviceHelper.getIpAddress(d2));
    }
}
