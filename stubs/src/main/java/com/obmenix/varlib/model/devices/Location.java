/* Stand-in for the device model library's Location: a device's location text and named location
 * values such as "NOTES". */
package com.obmenix.varlib.model.devices;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a device is.
 */
public class Location {
	private final Map<String, String> values = new HashMap<>();
	private String genericLocation;

	public String getGenericLocation() {
		return genericLocation;
	}

	public void setGenericLocation(String genericLocation) {
		this.genericLocation = genericLocation;
	}

	/** Returns the named value, e.g. "NOTES", or null. */
	public synchronized String getValue(String name) {
		return values.get(name);
	}

	public synchronized void setValue(String name, String value) {
		values.put(name, value);
	}
}
