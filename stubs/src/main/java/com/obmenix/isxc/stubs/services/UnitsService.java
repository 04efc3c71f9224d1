/* Stand-in for the client's units service (client-side logic, with the signed-in user's choice). */
package com.obmenix.isxc.stubs.services;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * Temperatures in the unit the signed-in user chose; decimals per sensor as the server keeps them.
 */
public final class UnitsService implements IUnitsService {
	private final SensorValueCalculator calculator = new SensorValueCalculator();

	@Override
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor) {
		return new UserSensorFormatRequest(CentralServer.getInstance().users().prefersFahrenheit());
	}

	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor) {
		return new SensorCalculationContext(CentralServer.getInstance().sensors().getDecimals(sensor));
	}

	@Override
	public SensorValueCalculator getSensorValueCalculator() {
		return calculator;
	}
}
