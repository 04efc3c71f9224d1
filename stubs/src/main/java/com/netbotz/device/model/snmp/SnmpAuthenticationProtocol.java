/* Stand-in for the device library's SnmpAuthenticationProtocol (SNMPv3). */
package com.netbotz.device.model.snmp;

/**
 * SNMPv3 authentication protocols.
 */
public enum SnmpAuthenticationProtocol {
	NONE, MD5, SHA1, SHA224, SHA256, SHA384, SHA512
}
