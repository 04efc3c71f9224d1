/* Stand-in for the device library's SnmpEncryptionProtocol (SNMPv3). */
package com.netbotz.device.model.snmp;

/**
 * SNMPv3 privacy (encryption) protocols.
 */
public enum SnmpEncryptionProtocol {
	NONE, DES, AES128, AES192, AES256
}
