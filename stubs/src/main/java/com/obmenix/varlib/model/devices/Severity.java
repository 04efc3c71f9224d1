/* Stand-in for the device model library's Severity of a device or sensor. */
package com.obmenix.varlib.model.devices;

/**
 * Alarm severities, from least to most severe. Ordering for display is left to the severity
 * helper service.
 */
public enum Severity {
	NONE, INIT, OK, INFO, WARN, ERROR, FAIL, CRITICAL
}
