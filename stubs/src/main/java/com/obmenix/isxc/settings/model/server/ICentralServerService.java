/* Stand-in for the client's central server settings service. */
package com.obmenix.isxc.settings.model.server;

/**
 * Settings of the central server itself.
 */
public interface ICentralServerService {
	TimeZoneConfiguration getTimeZoneConfiguration();
}
