/* Stand-in for the client's network settings service (the central server's interfaces). */
package com.obmenix.isxc.settings.model.network;

import com.netbotz.xfer.settings.IfConfig;

/**
 * The central server's network interfaces.
 */
public interface INetworkSettingsService {
	/** True when the server has an enabled private interface ("eth1"). */
	boolean isPrivateNetworkAvailable();

	/** The settings of the named interface, or null. */
	IfConfig getIfCfg(String interfaceName);
}
