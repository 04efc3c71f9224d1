/* Stand-in for the device library's SnmpVersion. */
package com.netbotz.device.model.snmp;

/**
 * SNMP protocol versions.
 */
public enum SnmpVersion {
	V1, V3
}
