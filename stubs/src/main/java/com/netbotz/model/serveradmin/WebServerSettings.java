/* Stand-in for the device library's WebServerSettings: the central server's web ports. */
package com.netbotz.model.serveradmin;

/**
 * Web server ports; an HTTPS port of 0 or less means HTTPS is off.
 */
public class WebServerSettings {
	private int httpPort = 80;
	private int httpsPort = 443;

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
}
