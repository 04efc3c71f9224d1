/* Stand-in for the device library's NbCamera: a camera's modes and capture settings. */
package com.netbotz.parser.variable;

import com.netbotz.camera.CameraMode;

/**
 * Camera settings read from an appliance.
 */
public class NbCamera {
	/** Capture settings: the index of the current mode in getModes(). */
	public static class CaptureSettings {
		private final int mode;

		public CaptureSettings(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}

	private CameraMode[] modes = new CameraMode[0];
	private CaptureSettings captureSettings = new CaptureSettings(0);

	public CameraMode[] getModes() {
		return modes;
	}

	public void setModes(CameraMode[] modes) {
		this.modes = modes;
	}

	public CaptureSettings getCaptureSettings() {
		return captureSettings;
	}

	public void setCaptureSettings(CaptureSettings captureSettings) {
		this.captureSettings = captureSettings;
	}
}
