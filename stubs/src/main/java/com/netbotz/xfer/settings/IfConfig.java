/* Stand-in for the device library's IfConfig: settings of one network interface of the central
 * server. */
package com.netbotz.xfer.settings;

/**
 * A network interface: address, net mask (dotted or prefix length) and whether it is enabled.
 */
public class IfConfig {
	private String ipAddress;
	private String netMask;
	private boolean enabled;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
