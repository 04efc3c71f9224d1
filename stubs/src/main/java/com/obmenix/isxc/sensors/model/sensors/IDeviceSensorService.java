/* Stand-in for the client's device sensor service (sensors kept by the central server). */
package com.obmenix.isxc.sensors.model.sensors;

import java.util.Collection;
import java.util.List;

import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;

/**
 * Sensors of devices; changes are published on the EventChannel as SensorEvents.
 */
public interface IDeviceSensorService {
	/** The sensors of the devices, asked of the server itself. */
	Collection<Sensor> getSensorsDirect(List<Device> devices);

	Collection<Sensor> getSensors(List<Device> devices);

	/** The sensor sets holding a sensor of the devices. */
	List<SensorSet> getSensorSets(List<Device> devices);

	/** Deletes those of the sensors that are unplugged. */
	void deleteUnpluggedSensor(Collection<String> sensorIds, Collection<String> deviceIds);

	/** The switch outputs (NbSensor) of an appliance. */
	VariableSet getNbSwitchSensors(Bot bot);

	/** Switches the output to its other state. */
	void setSwitchState(NbSensor output, Bot bot);
}
