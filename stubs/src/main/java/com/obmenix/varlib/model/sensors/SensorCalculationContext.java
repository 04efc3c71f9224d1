/* Stand-in for the device model library's SensorCalculationContext: how a sensor's value is
 * calculated for display. */
package com.obmenix.varlib.model.sensors;

/**
 * Per-sensor display settings: the number of decimals shown.
 */
public class SensorCalculationContext {
	private final int decimals;

	public SensorCalculationContext(int decimals) {
		this.decimals = decimals;
	}

	public int getDecimals() {
		return decimals;
	}
}
