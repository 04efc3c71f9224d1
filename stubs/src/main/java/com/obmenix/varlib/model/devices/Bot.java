/* Stand-in for the device model library's Bot: an appliance, or the central server's own one. */
package com.obmenix.varlib.model.devices;

/**
 * An appliance; its bot id is null (the server's own Bot: its own id).
 */
public class Bot extends Device {
	private boolean server;

	/** True for the central server's own (virtual) appliance. */
	public boolean isServer() {
		return server;
	}

	public void setServer(boolean server) {
		this.server = server;
	}
}
