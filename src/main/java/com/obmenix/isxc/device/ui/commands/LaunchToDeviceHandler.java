/*
 * Runs a launch action for each element of the command's default variable that adapts to a Device.
 * Elements are adapted through the platform adapter manager. The actions then run one after
 * another on the calling thread.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.actions.LaunchToDeviceAction;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.Platform;

/**
 * LaunchToDeviceHandler Handler that launches to each selected device.
 */

@SuppressWarnings("rawtypes")
public class LaunchToDeviceHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEvaluationContext applicationContext = (IEvaluationContext) event.getApplicationContext();
		Object object = applicationContext.getDefaultVariable();

		// When the default variable is not a collection, nothing is launched.
		if (object instanceof Collection) {
			Collection collect = (Collection) object;
			Iterator iter = collect.iterator();

			while (iter.hasNext()) {
				Object element = iter.next();
				// An element with no Device adapter yields null and is skipped without error.
				Device dev = Platform.getAdapterManager().getAdapter(element, Device.class);

				if (dev != null) {
					LaunchToDeviceAction action = new LaunchToDeviceAction(dev);
					action.run();
				}
			}
		}
		return null;
	}
}
