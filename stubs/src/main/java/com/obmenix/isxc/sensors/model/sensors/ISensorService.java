/* Stand-in for the client's sensor service. */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Sensors by id.
 */
public interface ISensorService {
	/** The id of the device the sensor belongs to, or null. */
	String getDeviceId(String sensorId);

	Sensor getSensor(String sensorId);
}
