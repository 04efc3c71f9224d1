/*
 * Treats a device as deleted when the device service no longer returns a device for the receiver's
 * id; a receiver that is not a device gives false.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class IsDeviceDeleted extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean returnValue = false;
		if (receiver instanceof Device){
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			// A null lookup result is the only sign of deletion.
			if(deviceService.getDevice(((Device) receiver).getId()) == null){
				returnValue = true;
			}
		}
		return returnValue;
	}
}
