/* Stand-in for the device model library's ProductData: a device's firmware version, serial number,
 * MAC address and other named product values. */
package com.obmenix.varlib.model.devices;

import java.util.HashMap;
import java.util.Map;

/**
 * Product facts reported by a device.
 */
public class ProductData {
	private final Map<String, String> values = new HashMap<>();
	private String applicationVersion;
	private String serialNumber;
	private String hwAddress;

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getHwAddress() {
		return hwAddress;
	}

	public void setHwAddress(String hwAddress) {
		this.hwAddress = hwAddress;
	}

	/** Returns the named value, or null. */
	public synchronized String getValue(String name) {
		return values.get(name);
	}

	public synchronized void setValue(String name, String value) {
		values.put(name, value);
	}
}
