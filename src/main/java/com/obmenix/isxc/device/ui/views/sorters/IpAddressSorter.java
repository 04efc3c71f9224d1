/*
 * Orders devices by IP address, with both the reading and the comparison done by DeviceHelper, so
 * the ordering rules live in that helper.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class IpAddressSorter extends AbstractDeviceSorter {

	@Override
	public int compare(final Device d1, final Device d2) {
		return DeviceHelper.compareIpAddress(DeviceHelper.getIpAddress(d1), 
				DeviceHelper.getIpAddress(d2));
	}

}
