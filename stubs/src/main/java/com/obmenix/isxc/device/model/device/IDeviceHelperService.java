/* Stand-in for the client's device helper service: texts and images the views show for a device. */
package com.obmenix.isxc.device.model.device;

import org.eclipse.swt.graphics.Image;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

/**
 * Reads display values off devices.
 */
public interface IDeviceHelperService {
	String getHostname(Object element);

	String getParentLabel(Object element, IDeviceService deviceService);

	String getModelName(Object element);

	int getModelNumber(Bot bot);

	/** Orders addresses numerically (IPv4) and host names by text; nulls first. */
	int compareIpAddress(String address1, String address2);

	String getIpAddress(Device device);

	String getLocation(Object element);

	String getType(Device device);

	String getSerialNumber(Device device);

	String getApplicationVersion(Device device);

	String getLabel(Device device);

	String getDescription(Device device);

	String getContactName(Device device);

	/** The device's type icon; overlay may be null. */
	Image getImage(Device device, Object overlay, boolean large);

	/** True for devices without a web interface of their own (the central server's virtual pods). */
	boolean isVirtualDevice(Device device);

	boolean supportsLanguagePacks(Device device);
}
