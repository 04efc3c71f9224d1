/* Stand-in for the device model library's Sensor: a sensor of a pod, with its current value, and
 * the formatting of that value in the user's units. */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.impl.PersistentImpl;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Locale;

/**
 * A sensor; its id is "botId_localId", and it is equal to another sensor with the same id.
 */
public class Sensor extends PersistentImpl {
	private String podId;
	private String label;
	private String units = "";
	private Severity severity;
	private SensorValue sensorValue;

	public String getPodId() {
		return podId;
	}

	public void setPodId(String podId) {
		this.podId = podId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Units of the raw value, e.g. SensorValueCalculator.CELSIUS or "%RH"; empty for none. */
	public void setUnits(String units) {
		this.units = units != null ? units : "";
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public SensorValue getSensorValue() {
		return sensorValue;
	}

	public void setSensorValue(SensorValue sensorValue) {
		this.sensorValue = sensorValue;
	}

	/**
	 * Formats a value of this sensor for display: a state text as it is, a number converted to the
	 * units the user asked for, with the context's decimals, followed by those units.
	 *
	 * @param calculator converts between units
	 * @param value the value to show, or null for the sensor's current value
	 * @param context the sensor's calculation context (decimals), may be null
	 * @param request the user's unit choices, may be null
	 * @return the text, empty when there is no value or the sensor is unplugged
	 */
	public String getDisplayValue(SensorValueCalculator calculator, SensorValue value,
			SensorCalculationContext context, UserSensorFormatRequest request) {
		SensorValue shown = value != null ? value : sensorValue;
		if (shown == null || shown.isUnplugged()) {
			return "";
		}
		if (shown.getText() != null) {
			return shown.getText();
		}
		if (shown.getValue() == null) {
			return "";
		}
		String userUnits = calculator.getUserUnits(units, request);
		double number = calculator.convert(shown.getValue(), units, userUnits);
		int decimals = context != null ? context.getDecimals() : 1;
		String text = String.format(Locale.getDefault(), "%." + decimals + "f", number);
		return userUnits.isEmpty() ? text : text + " " + userUnits;
	}
}
