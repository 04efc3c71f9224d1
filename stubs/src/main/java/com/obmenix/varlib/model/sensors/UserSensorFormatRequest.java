/* Stand-in for the device model library's UserSensorFormatRequest: the units a user wants sensor
 * values in. */
package com.obmenix.varlib.model.sensors;

/**
 * A user's unit choices: temperatures in Fahrenheit or Celsius.
 */
public class UserSensorFormatRequest {
	private final boolean fahrenheit;

	public UserSensorFormatRequest(boolean fahrenheit) {
		this.fahrenheit = fahrenheit;
	}

	public boolean isFahrenheit() {
		return fahrenheit;
	}
}
