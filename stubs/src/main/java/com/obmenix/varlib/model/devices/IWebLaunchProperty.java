/* Stand-in for the device model library's IWebLaunchProperty: how the client opens a device's web
 * pages. */
package com.obmenix.varlib.model.devices;

import java.util.Locale;

/**
 * Protocol, port and credentials for launching a device's web interface.
 */
public interface IWebLaunchProperty {
	/** Web protocol; toString() gives the URL scheme ("http" or "https"). */
	enum Protocol {
		HTTP, HTTPS;

		@Override
		public String toString() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	Protocol getProtocol();

	int getPort();

	String getUsername();

	String getPassword();
}
