/* Stand-in for the client's private-proxy access service. */
package com.obmenix.isxc.device.model.device;

/**
 * Encodes a request for the central server's private proxy.
 */
public interface IDevicePrivateProxyAccess {
	/** The path element that lets the proxy reach target ("address[:port]") for this session. */
	String getEncodedRequest(String sessionId, String target);
}
