/* Stand-in for the client's sensor helper service (client-side logic). */
package com.obmenix.isxc.stubs.services;

import java.text.DateFormat;
import java.util.Date;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Display values of sensors, and of the devices (pods) they belong to.
 */
public final class SensorHelperService implements ISensorHelperService {
	private final DeviceHelperService devices = new DeviceHelperService();

	private static Device deviceOf(Object element) {
		return element instanceof Sensor sensor
				? CentralServer.getInstance().devices().getDevice(sensor.getPodId()) : null;
	}

	@Override
	public String getSensorId(Sensor sensor) {
		return sensor.getId();
	}

	@Override
	public String getSensorName(Object element) {
		String label = element instanceof Sensor sensor ? sensor.getLabel() : null;
		return label != null ? label : "";
	}

	@Override
	public String getSensorLocation(Object element) {
		return devices.getLocation(deviceOf(element));
	}

	@Override
	public String getSensorHostname(Object element) {
		return devices.getHostname(deviceOf(element));
	}

	@Override
	public String getDeviceStatus(Object element) {
		Device device = deviceOf(element);
		return device != null ? devices.getDescription(device) : null;
	}

	@Override
	public String getLastContact(Device device) {
		Long time = device != null ? CentralServer.getInstance().devices().getLastContact(device.getId()) : null;
		return time != null ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time))
				: null;
	}

	@Override
	public String getDeviceLabel(Object element, IDeviceService deviceService) {
		Device device = element instanceof Sensor sensor ? deviceService.getDevice(sensor.getPodId()) : null;
		return device != null ? device.getLabel() : "";
	}
}
