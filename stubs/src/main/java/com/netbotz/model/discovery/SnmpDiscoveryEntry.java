/* Stand-in for the device library's SnmpDiscoveryEntry: a discovery of SNMP devices. */
package com.netbotz.model.discovery;

import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.device.model.snmp.SnmpEncryptionProtocol;
import com.netbotz.device.model.snmp.SnmpVersion;

/**
 * SNMP discovery settings. Passwords are write-only.
 */
public class SnmpDiscoveryEntry extends DiscoveryEntry {
	private SnmpVersion version = SnmpVersion.V1;
	private int port = 161;
	private int timeoutInSeconds = 10;
	private int retries = 3;
	private boolean trapRegistrationActive;
	private String community = "public";
	private String writeCommunity = "private";
	private String user;
	private SnmpAuthenticationProtocol authenticationProtocol = SnmpAuthenticationProtocol.NONE;
	private SnmpEncryptionProtocol encryptionProtocol = SnmpEncryptionProtocol.NONE;
	@SuppressWarnings("unused")
	private String password;
	@SuppressWarnings("unused")
	private String encryptionPassword;

	public SnmpVersion getVersion() {
		return version;
	}

	public void setVersion(SnmpVersion version) {
		this.version = version;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeoutInSeconds() {
		return timeoutInSeconds;
	}

	public void setTimeoutInSeconds(int timeoutInSeconds) {
		this.timeoutInSeconds = timeoutInSeconds;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public boolean isTrapRegistrationActive() {
		return trapRegistrationActive;
	}

	public void setTrapRegistrationActive(boolean trapRegistrationActive) {
		this.trapRegistrationActive = trapRegistrationActive;
	}

	/** SNMPv1 read community. */
	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	/** SNMPv1 write community. */
	public String getWriteCommunity() {
		return writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}

	/** SNMPv3 user name. */
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public SnmpAuthenticationProtocol getAuthenticationProtocol() {
		return authenticationProtocol;
	}

	public void setAuthenticationProtocol(SnmpAuthenticationProtocol authenticationProtocol) {
		this.authenticationProtocol = authenticationProtocol;
	}

	public SnmpEncryptionProtocol getEncryptionProtocol() {
		return encryptionProtocol;
	}

	public void setEncryptionProtocol(SnmpEncryptionProtocol encryptionProtocol) {
		this.encryptionProtocol = encryptionProtocol;
	}

	/** SNMPv3 authentication password. */
	public void setPassword(String password) {
		this.password = password;
	}

	/** SNMPv3 privacy password. */
	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}
}
