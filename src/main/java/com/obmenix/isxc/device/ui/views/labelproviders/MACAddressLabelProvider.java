package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/**
 * Returns Device MAC Address
 *
 */
public class MACAddressLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		String result = null;
		if (element instanceof Device && ((Device) element).getProductData() != null) {
			// Elements that are not devices, and devices without product data, get null.
			result = ((Device) element).getProductData().getHwAddress();
		}
		return result;
	}
}
