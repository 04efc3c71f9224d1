/* Stand-in for the device library's SensorEvent: sensors were created, deleted or updated. */
package com.netbotz.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.EventObject;

/**
 * Sensor changes on some devices.
 */
public class SensorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final transient Collection<String> deviceIds;
	private final transient Collection<Sensor> createdSensors;
	private final transient Collection<Sensor> deletedSensors;
	private final transient Collection<Sensor> updatedSensors;

	public SensorEvent(Object source, Collection<String> deviceIds, Collection<Sensor> created,
			Collection<Sensor> deleted, Collection<Sensor> updated) {
		super(source);
		this.deviceIds = deviceIds;
		this.createdSensors = created;
		this.deletedSensors = deleted;
		this.updatedSensors = updated;
	}

	/** Ids of the devices whose sensors changed. */
	public Collection<String> getDeviceIds() {
		return deviceIds;
	}

	public Collection<Sensor> getCreatedSensors() {
		return createdSensors;
	}

	public Collection<Sensor> getDeletedSensors() {
		return deletedSensors;
	}

	public Collection<Sensor> getUpdatedSensors() {
		return updatedSensors;
	}
}
