/* Stand-in for the client's units service: how the signed-in user wants sensor values shown. */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * Unit choices and conversion for Sensor.getDisplayValue.
 */
public interface IUnitsService {
	UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);

	SensorCalculationContext getSensorCalculationContext(Sensor sensor);

	SensorValueCalculator getSensorValueCalculator();
}
