/* Stand-in for the client's sensor helper service: texts the sensor tables show. */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Reads display values of sensors and of the devices they belong to.
 */
public interface ISensorHelperService {
	String getSensorId(Sensor sensor);

	/** The sensor's label, never null. */
	String getSensorName(Object element);

	String getSensorLocation(Object element);

	String getSensorHostname(Object element);

	String getDeviceStatus(Object element);

	/** The time of the last contact with the device, or null. */
	String getLastContact(Device device);

	String getDeviceLabel(Object element, IDeviceService deviceService);
}
