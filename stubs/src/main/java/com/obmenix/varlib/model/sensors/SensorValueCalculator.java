/* Stand-in for the device model library's sensor value calculator: converts sensor values to the
 * units a user chose. */
package com.obmenix.varlib.model.sensors;

/**
 * Unit conversion for sensor values; temperatures go between Celsius and Fahrenheit.
 */
public class SensorValueCalculator {
	public static final String CELSIUS = "\u00b0C";
	public static final String FAHRENHEIT = "\u00b0F";

	/** Units a value in the given units is shown in for this request. */
	public String getUserUnits(String units, UserSensorFormatRequest request) {
		if (request == null || !(CELSIUS.equals(units) || FAHRENHEIT.equals(units))) {
			return units;
		}
		return request.isFahrenheit() ? FAHRENHEIT : CELSIUS;
	}

	/** Converts a value from one unit to another; values in other units are returned as they are. */
	public double convert(double value, String from, String to) {
		if (CELSIUS.equals(from) && FAHRENHEIT.equals(to)) {
			return value * 9 / 5 + 32;
		}
		if (FAHRENHEIT.equals(from) && CELSIUS.equals(to)) {
			return (value - 32) * 5 / 9;
		}
		return value;
	}
}
