/* Stand-in for the device model library's sensor value, the value of Sensor.getSensorValue(). */
package com.obmenix.varlib.model.sensors;

/**
 * A sensor reading: a number in the sensor's units or a state text, or unplugged.
 */
public class SensorValue {
	private final Double value;
	private String text;
	private final boolean unplugged;

	public SensorValue(Double value, String text, boolean unplugged) {
		this.value = value;
		this.text = text;
		this.unplugged = unplugged;
	}

	public Double getValue() {
		return value;
	}

	/** State text of an enumerated sensor ("Open", "Closed", ...), or null for a number. */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isUnplugged() {
		return unplugged;
	}
}
