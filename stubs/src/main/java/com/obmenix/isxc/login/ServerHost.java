/* Stand-in for the client's address of the central server signed in to. */
package com.obmenix.isxc.login;

/**
 * The central server's address; toString() gives it too.
 */
public final class ServerHost {
	private final String ipAddress;

	public ServerHost(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	@Override
	public String toString() {
		return ipAddress;
	}
}
