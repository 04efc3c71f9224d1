/*
 * Creates a new DeviceViewService when the workbench asks for IDeviceViewService, and declines any
 * other interface.
 */
package com.obmenix.isxc.device.ui.internal.services;

import com.obmenix.isxc.device.ui.services.IDeviceViewService;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class DeviceViewServiceFactory extends AbstractServiceFactory {

    @Override
    public Object create(Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator) {
        
        // Returning null for other interfaces leaves them to other factories.
        if(serviceInterface.equals(IDeviceViewService.class)) {
            return new DeviceViewService();
        } else {
            return null;
        }
        
    }

}
