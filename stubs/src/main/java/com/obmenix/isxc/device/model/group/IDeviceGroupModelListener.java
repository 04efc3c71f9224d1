/* Stand-in for the client's device group listener. */
package com.obmenix.isxc.device.model.group;

import java.util.Collection;

import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * Told of group changes off the UI thread.
 */
public interface IDeviceGroupModelListener {
	void deviceGroupAdded(DeviceGroup group);

	void deviceGroupRemoved(DeviceGroup group);

	/** devicesAdded and devicesRemoved hold device ids. */
	void deviceGroupUpdated(DeviceGroup group, Collection<String> devicesAdded, Collection<String> devicesRemoved);
}
