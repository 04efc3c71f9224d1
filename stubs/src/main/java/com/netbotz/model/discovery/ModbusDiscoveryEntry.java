/* Stand-in for the device library's ModbusDiscoveryEntry: a Modbus device to add at one address. */
package com.netbotz.model.discovery;

/**
 * Modbus scan settings; the address is the entry's ip range.
 */
public class ModbusDiscoveryEntry extends DiscoveryEntry {
	/** Outcomes of adding a Modbus device. */
	public enum ModbusDeviceScanResult {
		MODBUS_ADDED, ADD_FAILED, MODBUS_ALREADY_ADDED, MODBUS_NOT_ADDED_LICENSE, NOT_MODBUS,
		OTHER_ALREADY_ADDED
	}

	private String ddfId;
	private int port = 502;
	private int slaveAddress = 1;
	private int timeoutInSeconds = 10;
	@SuppressWarnings("unused")
	private int retries = 3;
	@SuppressWarnings("unused")
	private boolean checkComm;

	public String getDDFID() {
		return ddfId;
	}

	public void setDDFID(String ddfId) {
		this.ddfId = ddfId;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSlaveAddress() {
		return slaveAddress;
	}

	public void setSlaveAddress(int slaveAddress) {
		this.slaveAddress = slaveAddress;
	}

	public int getTimeoutInSeconds() {
		return timeoutInSeconds;
	}

	public void setTimeoutInSeconds(int timeoutInSeconds) {
		this.timeoutInSeconds = timeoutInSeconds;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/** True to check communication with the device before adding it. */
	public void setCheckComm(boolean checkComm) {
		this.checkComm = checkComm;
	}
}
