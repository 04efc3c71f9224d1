/* Stand-in for the client's device service: the client's view of the devices, groups' members and
 * maintenance-mode schedules held by the central server. */
package com.obmenix.isxc.device.model.device;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;

import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;

/**
 * Devices and maintenance mode. Listeners are told of changes on the server's event thread.
 */
public interface IDeviceService {
	void addDeviceModelListener(IDeviceModelListener listener);

	void removeDeviceModelListener(IDeviceModelListener listener);

	/** All devices the user sees, keyed by id (the server's own appliance is not among them). */
	Map<String, Device> getDeviceMap();

	/** The central server's own appliance, the parent of its local pods. */
	Bot getServer();

	/** The appliance a device belongs to (the server for its local pods, a bot for itself); null for null. */
	Bot getParentBot(Device device);

	/** The pods of an appliance. */
	List<Device> getChildren(Bot bot);

	/** The device with this id, or null. */
	Device getDevice(String id);

	/** The current state of this device, as a collection of one (empty when it is gone). */
	Collection<Device> getDevice(Device device);

	boolean isPod(Object element);

	void deleteDevices(List<Device> devices);

	/** Asks the devices to report now; their last contact time changes. */
	void scanDevices(List<String> deviceIds);

	/** The devices of one group (every device for the root group), bots with their pods. */
	Collection<Device> getDeviceListFromGroup(DeviceGroup group);

	Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groups);

	/** The devices and the devices of the groups in a selection. */
	Collection<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean subGroups);

	void putDevicesInMaintenanceMode(List<Device> devices, String comment);

	/** Returns null, or "mm.insufficient.license.count" when the licence allowance does not cover the devices. */
	String takeDevicesOutOfMaintenanceMode(List<Device> devices, String comment);

	boolean setDeviceLabelProperties(String deviceId, boolean useDefaultLabel, String label);

	/** Saves how the devices' web pages are launched; null user name or password for none. */
	void setWebLaunchProperties(List<Device> devices, IWebLaunchProperty.Protocol protocol, int port,
			String username, String password);

	/** Sets the device's type; null gives it back the type the server found. */
	void setDeviceType(String deviceId, String type);

	void addMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener);

	void removeMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener);

	Collection<MaintModeScheduleEntry> getMaintenanceModeSchedules();

	Collection<MaintModeScheduleEntry> getEntranceMaintModeSchedules();

	Collection<MaintModeScheduleEntry> getExitMaintModeSchedules();

	void scheduleMaintenanceModeEntrance(Collection<Device> devices, Long time, String comment);

	void scheduleMaintenanceModeExit(Collection<Device> devices, Long time, String comment);

	void addDevicesToMaintModeSchedule(MaintModeScheduleEntry schedule, Collection<Device> devices);

	void removeDevicesFromMaintModeSchedule(MaintModeScheduleEntry schedule, List<Device> devices);

	/** Moves the schedule to a new time and replaces its comment. */
	void updateMaintenanceModeSchedule(MaintModeScheduleEntry schedule, Long time, String comment);

	void deleteMaintenanceModeSchedule(MaintModeScheduleEntry schedule);
}
