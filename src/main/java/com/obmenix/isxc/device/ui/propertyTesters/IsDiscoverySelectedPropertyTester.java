/*
 * For the isDiscoverySelected property only, returns true when the first element selected in the
 * recent discoveries view of the active window is a discovery entry; the receiver is ignored.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.netbotz.model.discovery.DiscoveryEntry;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class IsDiscoverySelectedPropertyTester extends PropertyTester {
	public static final String IS_DISCOVERY_SELECTED_PROPERTY = "isDiscoverySelected";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;
		// Any exception is caught and leaves the result false.
		try {
			if (IS_DISCOVERY_SELECTED_PROPERTY.equals(property) && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
						.getSelection("com.obmenix.isxc.device.ui.views.recentdiscoveriesview");

				// An empty selection already fails the instanceof test, because getFirstElement
				// then yields null; elements after the first are not checked.
				if (selection instanceof StructuredSelection
						&& ((StructuredSelection) selection).getFirstElement() instanceof DiscoveryEntry
						&& !((StructuredSelection) selection).isEmpty()) {
					result = true;
				}

			}
		} catch (Exception e) { // NOSONAR
		}
		return result;
	}
}
