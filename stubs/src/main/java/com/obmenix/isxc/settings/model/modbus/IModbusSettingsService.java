/* Stand-in for the client's Modbus settings service. */
package com.obmenix.isxc.settings.model.modbus;

import java.util.Collection;

import com.netbotz.device.model.devscan.ModbusScanDDF;

/**
 * The Modbus device definitions the central server knows.
 */
public interface IModbusSettingsService {
	Collection<ModbusScanDDF> getModbusDDFs();
}
