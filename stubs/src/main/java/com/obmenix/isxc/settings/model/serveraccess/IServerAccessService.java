/* Stand-in for the client's server access settings service. */
package com.obmenix.isxc.settings.model.serveraccess;

import com.netbotz.model.serveradmin.WebServerSettings;
import com.obmenix.varlib.model.usergroup.IUser;

/**
 * The central server's web ports and SOCKS proxy.
 */
public interface IServerAccessService {
	/** The console user of the server's SOCKS proxy, or null. */
	IUser getSOCKSProxyConsoleUser();

	boolean isSOCKSProxyRunning();

	WebServerSettings getWebSettings();
}
