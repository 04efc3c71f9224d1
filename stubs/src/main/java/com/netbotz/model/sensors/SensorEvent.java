/* Stand-in for the device library's SensorEvent: sensors were created, deleted or updated. */
package com.netbotz.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/**
 * Sensor changes on some devices.
 */
public class SensorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final transient Collection<String> deviceIds;
	private final transient Collection<Sensor> createdSensors;
	private final transient Collection<Sensor> deletedSensors;
	private final transient Collection<Sensor> updatedSensors;

	/** Null collections are taken as empty. */
	public SensorEvent(Object source, Collection<String> deviceIds, Collection<Sensor> created,
			Collection<Sensor> deleted, Collection<Sensor> updated) {
		super(source);
		this.deviceIds = deviceIds != null ? deviceIds : List.of();
		this.createdSensors = created != null ? created : List.of();
		this.deletedSensors = deleted != null ? deleted : List.of();
		this.updatedSensors = updated != null ? updated : List.of();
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
