/* Stand-in for the device library's DeviceUtils: helpers on device lists. */
package com.netbotz.model.devices;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.util.List;

/**
 * Static device helpers.
 */
public final class DeviceUtils {
	private DeviceUtils() {
	}

	/** Returns the first pod with a camera in the list, or null. */
	public static Pod findPodWithCamera(List<Device> devices) {
		for (Device device : devices) {
			if (device instanceof Pod pod && pod.hasCamera()) {
				return pod;
			}
		}
		return null;
	}
}
