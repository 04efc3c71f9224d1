/*
 * Returns true when at least one pod is out of maintenance mode and has the server's id as its
 * parent. The pods come from the receiver list or from any device group in it. A mixed selection
 * can therefore make both this and the maintenance-mode tester true at once.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class IsDeviceNotInMaintenanceModePropertyTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean returnValue = false;
		if(receiver instanceof List<?>){
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			List<?> devicesOrGroups = (List<?>)receiver;
			List<Device> devices = new ArrayList<Device>();
			for(Object o : devicesOrGroups){
				if(o instanceof Device){
					devices.add(deviceService.getDevice(((Device)o).getId()));
				}
				else if(o instanceof DeviceGroup){
					DeviceGroup group = (DeviceGroup)o;
					devices.addAll(deviceService.getDeviceListFromGroup(group));
				}
				else{
					// Collection stops at the first element that is neither a device nor a group,
					// but the devices gathered before it are still checked.
					break;
				}
			}
			
			for(Device device : devices){
				if(device != null && (!device.getMaintenanceMode()) && device instanceof Pod){
					if(((Pod)device).getParentId().equals(deviceService.getServer().getId())){
						returnValue = true;
						break;
					}
				}
			}
		}
		
		return returnValue;
	}
}
