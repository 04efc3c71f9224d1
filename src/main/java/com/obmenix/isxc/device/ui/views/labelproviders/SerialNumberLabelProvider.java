package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/**
 * Returns Device Serial Number
 *
 */
public class SerialNumberLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		// Elements that are not devices, and devices without product data, get null, not an empty
		// string.
		return element instanceof Device && ((Device) element).getProductData() != null
				? ((Device) element).getProductData().getSerialNumber() : null;
	}
}
