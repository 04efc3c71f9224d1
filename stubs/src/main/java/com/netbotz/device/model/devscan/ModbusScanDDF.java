/* Stand-in for the device library's ModbusScanDDF: a device definition file usable for a Modbus
 * scan. */
package com.netbotz.device.model.devscan;

/**
 * A Modbus device definition file, by id and name.
 */
public class ModbusScanDDF {
	private final String ddfId;
	private final String ddfName;

	public ModbusScanDDF(String ddfId, String ddfName) {
		this.ddfId = ddfId;
		this.ddfName = ddfName;
	}

	public String getDDFID() {
		return ddfId;
	}

	public String getDDFName() {
		return ddfName;
	}
}
