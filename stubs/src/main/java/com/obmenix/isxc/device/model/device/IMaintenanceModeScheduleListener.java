/* Stand-in for the client's maintenance-mode schedule listener. */
package com.obmenix.isxc.device.model.device;

import com.netbotz.model.devices.MaintModeScheduleEntry;

/**
 * Told of schedule changes off the UI thread.
 */
public interface IMaintenanceModeScheduleListener {
	void maintenanceModeScheduleAdded(MaintModeScheduleEntry schedule);

	void maintenanceModeScheduleUpdated(MaintModeScheduleEntry schedule);

	void maintenanceModeScheduleRemoved(MaintModeScheduleEntry schedule);
}
