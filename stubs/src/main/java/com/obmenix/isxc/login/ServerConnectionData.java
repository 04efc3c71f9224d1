/* Stand-in for the client's sign-in data: who is signed in to which central server, as the data
 * file of the central server stand-in says. */
package com.obmenix.isxc.login;

import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.usergroup.IUser;

/**
 * The connection to the central server.
 */
public final class ServerConnectionData {
	private static final ServerConnectionData INSTANCE = new ServerConnectionData();

	private ServerConnectionData() {
	}

	public static ServerConnectionData getInstance() {
		return INSTANCE;
	}

	/** The signed-in user, or null. */
	public IUser getUser() {
		return CentralServer.getInstance().users().getSignedInUser();
	}

	public boolean isAdministrator() {
		IUser user = getUser();
		return user != null && user.isAdmin();
	}

	/** The server signed in to. */
	public ServerHost getHost() {
		return new ServerHost(CentralServer.getInstance().getAddress());
	}
}
