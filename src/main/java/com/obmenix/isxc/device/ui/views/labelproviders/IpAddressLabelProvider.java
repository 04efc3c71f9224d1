/*
 * Labels a device with the IP address DeviceHelper gives for it; elements that are not devices get
 * null.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

/**
 * Returns Device IP address
 *
 */
public class IpAddressLabelProvider extends DevicesViewLabelProvider{
	@Override
	public String getText(Object element) {
		String result = null;
		if (element instanceof Device) {
			result = DeviceHelper.getIpAddress((Device) element);
		}
		return result;
	}	
}
