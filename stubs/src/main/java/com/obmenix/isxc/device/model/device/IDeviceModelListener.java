/* Stand-in for the client's device model listener. */
package com.obmenix.isxc.device.model.device;

import java.util.Map;

import com.obmenix.varlib.model.devices.Device;

/**
 * Told of device changes, keyed by device id, off the UI thread.
 */
public interface IDeviceModelListener {
	void devicesAdded(Map<String, Device> devices);

	void devicesChanged(Map<String, Device> devices);

	void devicesRemoved(Map<String, Device> devices);
}
