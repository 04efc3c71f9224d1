/*
 * Labels a device with its own label. A Pod with a camera shows its camera label instead, falling
 * back to the pod's label when the camera label is null or empty. Elements that are not devices
 * get null.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

/**
 * Returns Device label
 *
 */
public class LabelLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		String result = null;
		if (element instanceof Pod) {
			if (((Pod) element).hasCamera()) {
				result = ((Pod) element).getCameraLabel();
				if (result == null || result.isEmpty()) {
					result = ((Pod)element).getLabel();
				}
			} else {
				result = ((Device) element).getLabel();
			}
		} else if (element instanceof Device) {
			result = ((Device) element).getLabel();
		}
		return result;
	}
}
