/*
 * Labels an element with the location that DeviceHelper derives from it; the element is passed on
 * without a type check.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;

/**
 * Returns Device location
 *
 */
public class LocationLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		return DeviceHelper.getLocation(element);
	}
}
