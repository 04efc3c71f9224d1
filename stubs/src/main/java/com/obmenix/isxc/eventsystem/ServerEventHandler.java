/* Stand-in for the client's server event connection; gives the session of the sign-in. */
package com.obmenix.isxc.eventsystem;

import com.obmenix.isxc.stubs.server.CentralServer;

/**
 * The client's event session with the central server.
 */
public final class ServerEventHandler {
	private static final ServerEventHandler INSTANCE = new ServerEventHandler();

	private ServerEventHandler() {
	}

	public static ServerEventHandler getInstance() {
		return INSTANCE;
	}

	public String getSessionId() {
		return CentralServer.getInstance().getSessionId();
	}
}
