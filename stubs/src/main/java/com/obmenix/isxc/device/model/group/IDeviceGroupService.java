/* Stand-in for the client's device group service (groups kept by the central server). */
package com.obmenix.isxc.device.model.group;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * The group tree and its members. Listeners are told of changes on the server's event thread.
 */
public interface IDeviceGroupService {
	DeviceGroup getRoot();

	/** True for the root group, and for null (no group chosen shows the root). */
	boolean isRoot(DeviceGroup group);

	String getRootLabel();

	List<DeviceGroup> getChildGroups(DeviceGroup group);

	/** Every group, keyed by id. */
	Map<String, DeviceGroup> getGroups();

	Collection<DeviceGroup> getGroups(Collection<String> ids);

	/** The group and all groups below it. */
	List<DeviceGroup> buildGroupList(DeviceGroup group);

	/** The groups holding the device, directly or through its parent bot (the root not counted). */
	List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device device, Bot parentBot);

	void createDeviceGroup(DeviceGroup group);

	void updateGroup(DeviceGroup group);

	void deleteDeviceGroup(DeviceGroup group);

	/** A name not yet used among the parent's children. */
	String getNextUniqueName(DeviceGroup parent);

	/** True when a child of parent already has this name (ignoring case). */
	boolean isDuplicateName(String name, DeviceGroup parent);

	/** The group the user works in; a move takes devices out of it. */
	void setSelectedGroup(DeviceGroup group);

	void addDeviceGroupModelListener(IDeviceGroupModelListener listener);

	void removeDeviceGroupModelListener(IDeviceGroupModelListener listener);

	void addToGroup(Device[] devices, DeviceGroup group);

	/** Takes the devices out of the selected group (all groups when it is the root) and adds them to group. */
	void moveToGroup(Device[] devices, DeviceGroup group, IDeviceService deviceService);

	void removeFromAllGroups(Device[] devices, IDeviceService deviceService);

	/** Takes the devices out of the group and the groups below it. */
	void removeFromGroupHierarchy(List<Device> devices, DeviceGroup group, IDeviceService deviceService);
}
