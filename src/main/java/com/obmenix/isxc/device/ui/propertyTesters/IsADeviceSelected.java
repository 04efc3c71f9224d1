/*
 * Reports whether a device is selected, judging only the first element of a list. When the first
 * argument names the all-devices view, the list is taken from that view's selection in the active
 * window. Otherwise the receiver itself is checked. Both paths give false when no workbench window
 * is active.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.varlib.model.devices.Device;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IsADeviceSelected extends PropertyTester {
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if(args.length > 0 && args[0].equals("com.obmenix.isxc.device.ui.views.alldevicesview")) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				ISelection selection = window.getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.alldevicesview");
				if(selection instanceof StructuredSelection) {
					return isDeviceSelected(((StructuredSelection) selection).toList());
				}
			}
		} else if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			return isDeviceSelected(receiver);
		}
		return false;
	}
	
	/**
	 * The first element alone decides, so a device followed by groups still passes; an empty list
	 * or a non-list gives false.
	 */
	private boolean isDeviceSelected(Object object) {
		if(object instanceof List<?>) {
			List<?> ss = (List<?>)object;
			if(!ss.isEmpty()) {
				return ss.get(0) instanceof Device;
			}
		}
		return false;
	}
}
