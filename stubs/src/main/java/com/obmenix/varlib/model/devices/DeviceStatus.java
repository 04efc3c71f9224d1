/* Stand-in for the device model library's device status, the value of Device.getStatus(). */
package com.obmenix.varlib.model.devices;

/**
 * A device's current status text.
 */
public class DeviceStatus {
	private final String description;

	public DeviceStatus(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
