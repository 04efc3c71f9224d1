/*
 * Ignores the receiver and reads the all-devices view selection from the active workbench window;
 * with no active window the result is false.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.varlib.model.devices.Pod;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * checks whether single camera is selected from the device view
 */
public class IsCameraSelectedPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean enabled = false;
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
			return enabled;
		}
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
				.getSelection("com.obmenix.isxc.device.ui.views.alldevicesview");
		// The conditions short-circuit in order, so each cast runs only after the size and type
		// checks pass. A selection of two camera pods fails because the size must be exactly one.
		if (selection instanceof StructuredSelection
				&& ((StructuredSelection) selection).size() == 1
				&& ((StructuredSelection) selection).getFirstElement() instanceof Pod
				&& ((Pod) ((StructuredSelection) selection).getFirstElement()).hasCamera())  {
			enabled = true;
		}
		return enabled;
	}
}
