/*
 * Orders devices by hostname, reading it through DeviceHelper and comparing with
 * DeviceHelper.compareIpAddress, the same comparison IpAddressSorter applies to IP addresses.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class HostnameSorter extends AbstractDeviceSorter {

	@Override
	public int compare(final Device d1, final Device d2) {
		return DeviceHelper.compareIpAddress(getHostname(d1), getHostname(d2));
	}

	private String getHostname(final Device d1) {
		return DeviceHelper.getHostname(d1);
	}

}
