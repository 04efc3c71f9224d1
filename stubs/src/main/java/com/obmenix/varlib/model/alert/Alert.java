/* Stand-in for the device model library's Alert: an alarm raised on a device. */
package com.obmenix.varlib.model.alert;

/**
 * An alert, known to the client here only by the device it belongs to.
 */
public class Alert {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}
}
