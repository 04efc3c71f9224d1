/* Stand-in for the client's device helper service (client-side logic): display values of devices. */
package com.obmenix.isxc.stubs.services;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.isxc.stubs.server.DeviceStore;
import com.obmenix.isxc.util.IPAddress;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

/**
 * Reads the device's variables ("hostname", "ipAddress"), product data ("model", "modelnumber",
 * "languagepacks") and location ("CONTACT").
 */
public final class DeviceHelperService implements IDeviceHelperService {

	@Override
	public String getHostname(Object element) {
		return element instanceof Device device ? DeviceStore.textOf(device, "hostname") : null;
	}

	@Override
	public String getParentLabel(Object element, IDeviceService deviceService) {
		if (element instanceof Device device && device.getParentId() != null) {
			Device parent = device.getParentId().equals(deviceService.getServer().getId()) ? deviceService.getServer()
					: deviceService.getDevice(device.getParentId());
			if (parent != null) {
				return parent.getLabel();
			}
		}
		return "";
	}

	private static String product(Device device, String name) {
		return device.getProductData() != null ? device.getProductData().getValue(name) : null;
	}

	@Override
	public String getModelName(Object element) {
		String model = element instanceof Device device ? product(device, "model") : null;
		return model != null ? model : "";
	}

	@Override
	public int getModelNumber(Bot bot) {
		String number = product(bot, "modelnumber");
		return number != null ? Integer.parseInt(number) : 0;
	}

	/** The IPv4 address as a number, or -1 for anything else. */
	private static long ipv4(String address) {
		try {
			byte[] bytes = IPAddress.resolve(address).getAddress();
			long value = 0;
			for (byte b : bytes) {
				value = value << 8 | (b & 0xFF);
			}
			return bytes.length == 4 ? value : -1;
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}

	/** Nulls first, then IPv4 addresses by number, then other text ignoring case. */
	@Override
	public int compareIpAddress(String address1, String address2) {
		if (address1 == null || address2 == null) {
			return address1 == null ? (address2 == null ? 0 : -1) : 1;
		}
		long ip1 = ipv4(address1);
		long ip2 = ipv4(address2);
		if (ip1 >= 0 && ip2 >= 0) {
			return Long.compare(ip1, ip2);
		}
		if (ip1 >= 0 || ip2 >= 0) {
			return ip1 >= 0 ? -1 : 1;
		}
		return address1.compareToIgnoreCase(address2);
	}

	@Override
	public String getIpAddress(Device device) {
		return DeviceStore.textOf(device, "ipAddress");
	}

	@Override
	public String getLocation(Object element) {
		return element instanceof Device device && device.getLocation() != null
				? device.getLocation().getGenericLocation() : null;
	}

	@Override
	public String getType(Device device) {
		return device.getType();
	}

	@Override
	public String getSerialNumber(Device device) {
		return device.getProductData() != null ? device.getProductData().getSerialNumber() : null;
	}

	@Override
	public String getApplicationVersion(Device device) {
		return device.getProductData() != null ? device.getProductData().getApplicationVersion() : null;
	}

	@Override
	public String getLabel(Device device) {
		return device.getLabel();
	}

	@Override
	public String getDescription(Device device) {
		return device.getStatus() != null ? device.getStatus().getDescription() : null;
	}

	@Override
	public String getContactName(Device device) {
		return device.getLocation() != null ? device.getLocation().getValue("CONTACT") : null;
	}

	/** A drawn icon by kind of device; call on the UI thread. The overlay is not drawn. */
	@Override
	public Image getImage(Device device, Object overlay, boolean large) {
		String kind;
		RGB rgb;
		boolean round = device instanceof Pod;
		if (device instanceof Bot) {
			kind = "bot";
			rgb = new RGB(40, 90, 190);
		} else if (isVirtualDevice(device)) {
			kind = "virtual";
			rgb = new RGB(200, 200, 200);
		} else if (device instanceof Pod pod && isManaged(pod)) {
			kind = "managed";
			rgb = new RGB(110, 110, 110);
			round = false;
		} else if (device instanceof Pod pod && pod.hasCamera()) {
			kind = "camera";
			rgb = new RGB(130, 60, 170);
		} else {
			kind = "pod";
			rgb = new RGB(50, 150, 80);
		}
		int size = large ? 32 : 16;
		String key = "com.obmenix.isxc.stubs.device." + kind + size;
		ImageRegistry registry = JFaceResources.getImageRegistry();
		if (registry.getDescriptor(key) == null) {
			registry.put(key, Drawing.descriptor(size, rgb, round));
		}
		return registry.get(key);
	}

	private static boolean isManaged(Device device) {
		return CentralServer.getInstance().getServerBot().getId().equals(device.getParentId());
	}

	/** A device hanging off the central server without an address of its own (e.g. a local pod). */
	@Override
	public boolean isVirtualDevice(Device device) {
		return device instanceof Pod && isManaged(device) && getIpAddress(device) == null;
	}

	@Override
	public boolean supportsLanguagePacks(Device device) {
		return Boolean.parseBoolean(product(device, "languagepacks"));
	}
}
