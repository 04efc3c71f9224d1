/*
 * For the isMaintenanceModeScheduleSelected property only, returns true when the first element
 * selected in the maintenance-mode schedules view of the active window is a schedule entry; the
 * receiver is ignored.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.netbotz.model.devices.MaintModeScheduleEntry;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class IsMaintenanceModeScheduleSelectedPropertyTester extends PropertyTester {
	public static final String IS_MAINTENANCE_MODE_SCHEDULE_SELECTED_PROPERTY = "isMaintenanceModeScheduleSelected";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;
		// Any exception is caught and leaves the result false.
		try {
			if (IS_MAINTENANCE_MODE_SCHEDULE_SELECTED_PROPERTY.equals(property) && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
						.getSelection("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");

				// An empty selection already fails the instanceof test, since getFirstElement then
				// yields null; elements after the first are not checked.
				if (selection instanceof StructuredSelection
						&& ((StructuredSelection) selection).getFirstElement() instanceof MaintModeScheduleEntry
						&& !((StructuredSelection) selection).isEmpty()) {
					result = true;
				}

			}
		} catch (Exception e) { // NOSONAR
		}
		return result;
	}
}
