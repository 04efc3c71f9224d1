/* Stand-in for the device library's BotDiscoveryEntry: a discovery of appliances over HTTP(S). */
package com.netbotz.model.discovery;

/**
 * Appliance discovery settings: ports and HTTP mode.
 */
public class BotDiscoveryEntry extends DiscoveryEntry {
	/** How appliances are reached; toString() is the constant name. */
	public enum HttpMode {
		HTTP, HTTPS_AVAIL_NO_VERIFY, HTTPS_REQ_NO_VERIFY, HTTPS_REQ_VERIFY
	}

	private String portRange = "80";
	private HttpMode httpMode = HttpMode.HTTP;

	/** A port or "low-high". */
	public String getPortRange() {
		return portRange;
	}

	public void setPortRange(String portRange) {
		this.portRange = portRange;
	}

	public HttpMode getHttpMode() {
		return httpMode;
	}

	public void setHttpMode(HttpMode httpMode) {
		this.httpMode = httpMode;
	}
}
