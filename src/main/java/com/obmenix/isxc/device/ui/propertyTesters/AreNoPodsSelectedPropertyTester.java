/*
 * Enables a command only when the device service says the receiver is not a pod; the arguments,
 * property and expected value are ignored.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class AreNoPodsSelectedPropertyTester extends PropertyTester {
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		return !deviceService.isPod(receiver);
	}
}
