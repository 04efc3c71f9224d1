/*
 * For the isMaintenanceModeScheduleOwner property, returns true only when the logged-in user owns
 * every schedule entry selected in the maintenance-mode schedules view. The receiver is ignored.
 * No active window, another property, or a first element that is not a schedule entry all give
 * false.
 */
package com.obmenix.isxc.device.ui.propertyTesters;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.usergroup.IUser;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class IsMaintenanceModeScheduleOwnerPropertyTester extends PropertyTester {
	public static final String IS_MAINTENANCE_MODE_SCHEDULE_OWNER_PROPERTY = "isMaintenanceModeScheduleOwner";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean result = false;
		try {
			if (IS_MAINTENANCE_MODE_SCHEDULE_OWNER_PROPERTY.equals(property) && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
				ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
						.getSelection("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");

				if (selection instanceof StructuredSelection
						&& ((StructuredSelection) selection).getFirstElement() instanceof MaintModeScheduleEntry
						&& !((StructuredSelection) selection).isEmpty()) {
					boolean isTotalOwner = true;
					// Each owner id string is parsed to an Integer and compared to the user's id
					// with equals. A non-numeric id, or a later element that is not a schedule
					// entry, throws, and the catch turns that into false.
					for( Object o: ((StructuredSelection) selection).toArray()) {
						MaintModeScheduleEntry schedule = (MaintModeScheduleEntry) o;
						String ownerId = schedule.getEntryOwnerID();
						IUser user = ServerConnectionData.getInstance().getUser();
						if(!user.getUserId().equals(Integer.valueOf(ownerId))) {
							isTotalOwner = false;
						}
					}
					return isTotalOwner;
				}

			}
		} catch (Exception e) { // NOSONAR
		}
		return result;
	}
}
