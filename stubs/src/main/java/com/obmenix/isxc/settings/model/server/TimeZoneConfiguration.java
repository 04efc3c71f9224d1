/* Stand-in for the client's time zone settings of the central server. */
package com.obmenix.isxc.settings.model.server;

import java.util.TimeZone;

/**
 * The central server's time zone.
 */
public class TimeZoneConfiguration {
	private final TimeZone currentTimeZone;

	public TimeZoneConfiguration(TimeZone currentTimeZone) {
		this.currentTimeZone = currentTimeZone;
	}

	public TimeZone getCurrentTimeZone() {
		return currentTimeZone;
	}
}
