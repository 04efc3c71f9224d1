/* Stand-in for the device model library's web launch settings of a device. */
package com.obmenix.varlib.model.devices;

/**
 * Plain IWebLaunchProperty holding its values.
 */
public class WebLaunchProperty implements IWebLaunchProperty {
	private Protocol protocol = Protocol.HTTP;
	private int port = 80;
	private String username;
	private String password;

	@Override
	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
