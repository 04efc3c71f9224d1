package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.actions.LaunchAdvancedViewAction;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

/**
 * The function of this handler is to launch Advanced View to the device in the selected row.
 *
 */
public class LaunchToAdvancedViewHandler extends AbstractHandler {

	/**
	 * Looked up once when the handler is created and reused for every execution.
	 */
	IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IEvaluationContext applicationContext = (IEvaluationContext) event.getApplicationContext();
		
		// The default variable holds the current selection
		Object object = applicationContext.getDefaultVariable();
		if (object instanceof Collection){
			Collection collect = (Collection)object;
			// Only the first selected element is used; any other selected rows are ignored.
			Object data = collect.iterator().next();
			// If the element cannot be adapted to a Device, the result is null and nothing is
			// launched.
			Device device = Platform.getAdapterManager().getAdapter(data, Device.class);
			
			if (device != null){
				
				//a pod that is not attached directly to the server launches to its parent bot
				if (device instanceof Pod){
					// A pod whose parent is the server itself launches to itself; any other pod is
					// replaced by its parent bot.
					if (!((Pod)device).getParentId().equals(deviceService.getServer().getId())){
						device = deviceService.getParentBot(device);
					}
				}
				
		    	
				LaunchAdvancedViewAction launchAction = new LaunchAdvancedViewAction(device);
		    	launchAction.run();
			}
		}
		
		return null;
	}

	

}
