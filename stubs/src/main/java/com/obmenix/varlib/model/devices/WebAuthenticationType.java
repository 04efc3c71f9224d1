/* Stand-in for the device model library's WebAuthenticationType: how a device's web pages take a
 * sign-in. */
package com.obmenix.varlib.model.devices;

/**
 * Web sign-in kinds: none, or a form-based logon.
 */
public enum WebAuthenticationType {
	NONE, APC_FORM_BASED
}
