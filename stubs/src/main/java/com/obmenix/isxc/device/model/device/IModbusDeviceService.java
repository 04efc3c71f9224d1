/* Stand-in for the client's Modbus device service. */
package com.obmenix.isxc.device.model.device;

import com.netbotz.model.discovery.ModbusDiscoveryEntry;

/**
 * Adds a Modbus device to the central server at once.
 */
public interface IModbusDeviceService {
	ModbusDiscoveryEntry.ModbusDeviceScanResult addModbusDevice(ModbusDiscoveryEntry entry);
}
