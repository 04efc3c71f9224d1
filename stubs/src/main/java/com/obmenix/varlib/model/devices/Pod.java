/* Stand-in for the device model library's Pod: a sensor pod or camera below an appliance. */
package com.obmenix.varlib.model.devices;

import com.obmenix.botzware.interfaces.nbVarString;

/**
 * A pod; its bot id names its appliance and its parent id the device it hangs from.
 */
public class Pod extends Device {
	private boolean camera;
	private String cameraLabel;
	private boolean defaultLabel = true;

	/** The "ipAddress" variable, or null when the pod has none. */
	public String getIpAddress() {
		return get("ipAddress") instanceof nbVarString s ? s.getValue() : null;
	}

	public boolean hasCamera() {
		return camera;
	}

	public void setCamera(boolean camera) {
		this.camera = camera;
	}

	public String getCameraLabel() {
		return cameraLabel;
	}

	public void setCameraLabel(String cameraLabel) {
		this.cameraLabel = cameraLabel;
	}

	/** False: the stand-in server polls no camera over REST. */
	public boolean supportsRestCameraPolling() {
		return false;
	}

	/** True while the pod shows its default label rather than one the user set. */
	public boolean useDefaultLabel() {
		return defaultLabel;
	}

	public void setUseDefaultLabel(boolean defaultLabel) {
		this.defaultLabel = defaultLabel;
	}
}
