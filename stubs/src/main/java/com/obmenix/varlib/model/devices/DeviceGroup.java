/* Stand-in for the device model library's DeviceGroup: a node of the device group tree holding
 * device ids. */
package com.obmenix.varlib.model.devices;

import com.obmenix.varlib.impl.PersistentImpl;
import com.obmenix.varlib.model.location.Address;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A device group; equal to another group with the same id.
 */
public class DeviceGroup extends PersistentImpl {
	private final Set<String> deviceIds = new LinkedHashSet<>();
	private String label;
	private String description;
	private String parentId;
	private Address address = new Address();
	private boolean root;
	private boolean unassigned;

	/**
	 * True when the group holds the device itself or its parent bot.
	 */
	public boolean contains(Device device, Bot parentBot) {
		return (device != null && deviceIds.contains(device.getId()))
				|| (parentBot != null && deviceIds.contains(parentBot.getId()));
	}

	/** The live set of ids of the devices in this group. */
	public Set<String> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(Collection<String> ids) {
		deviceIds.clear();
		deviceIds.addAll(ids);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/** True for the root of the whole tree. */
	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	/** The root of the signed-in user's part of the tree: none, the stand-in server has no such parts. */
	public boolean isMyRoot() {
		return false;
	}

	/** True for the group of devices assigned to no other group. */
	public boolean isUnassigned() {
		return unassigned;
	}

	public void setUnassigned(boolean unassigned) {
		this.unassigned = unassigned;
	}
}
