/*
 * Reports whether a device group is selected, judging only the first element of a list. When the
 * first argument names the device group view, the list is taken from that view's selection in the
 * active window. Otherwise the receiver itself is checked. Both paths give false when no workbench
 * window is active.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IsADeviceGroupSelectedPropertyTester extends PropertyTester {
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if(args.length > 0 && args[0].equals("com.obmenix.isxc.device.ui.views.devicegroupview")) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				ISelection selection = window.getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.devicegroupview");
				if(selection instanceof StructuredSelection) {
					return isDeviceGroupSelected(((StructuredSelection) selection).toList());
				}
			}
		} else if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			return isDeviceGroupSelected(receiver);
		}
		return false;
	}
	
	/**
	 * Only the head of the list decides, so a group followed by devices still passes; an empty
	 * list or a non-list gives false.
	 */
	private boolean isDeviceGroupSelected(Object object) {
		if(object instanceof List<?>) {
			List<?> ss = (List<?>)object;
			if(!ss.isEmpty()) {
				return ss.get(0) instanceof DeviceGroup;
			}
		}
		return false;
	}
}
