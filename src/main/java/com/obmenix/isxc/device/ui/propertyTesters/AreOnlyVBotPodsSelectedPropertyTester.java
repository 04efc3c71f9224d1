package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

/**
 * Checks if the vbot pods only are seleted
 *
 */
public class AreOnlyVBotPodsSelectedPropertyTester extends PropertyTester {
	/**
	 * Enabled only for a non-empty list whose elements are all Devices, not Bots, with a bot id
	 * equal to the connected server's id.
	 */
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		boolean enabled = false;
		if (receiver instanceof List) {
			List<?> list = (List<?>) receiver;
			if (!list.isEmpty()) {
				IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
				boolean allPodsValid = true;
				// The first failing element stops the scan. An empty or non-list receiver leaves
				// the tester disabled.
				for (Object curDevice : list) {
					if (curDevice instanceof Bot) {
						//vbot in the list
						allPodsValid = false;
						break;
					} else if (curDevice instanceof Device) {
						//check for device of vbot or a pod
						if (!((Device) curDevice).getBotId().equals(deviceService.getServer().getId())) {
							//device of vbot in the list
							allPodsValid = false;
							break;
						}
					} else {
						//some random object in the list
						allPodsValid = false;
						break;
					}
				}
				enabled = allPodsValid;
			}
		}
		return enabled;
	}
}
