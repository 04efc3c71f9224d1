/* Stand-in for the device library's CameraMode: one capture mode (resolution) of a camera. */
package com.netbotz.camera;

/**
 * A camera capture mode.
 */
public class CameraMode {
	private final String label;

	public CameraMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
