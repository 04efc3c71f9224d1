/* Part of the central server stand-in: the device group tree and its members, behind the client's
 * IDeviceGroupService. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * The groups. The root holds every device; the unassigned group holds the top-level devices that
 * no other group holds, and is kept up to date by the server.
 */
public final class GroupStore implements IDeviceGroupService {
	private final CentralServer central;
	private final Map<String, DeviceGroup> groups = new LinkedHashMap<>();
	private final List<IDeviceGroupModelListener> listeners = new CopyOnWriteArrayList<>();
	private DeviceGroup root;
	private DeviceGroup unassigned;
	private DeviceGroup selected;

	GroupStore(CentralServer central) {
		this.central = central;
	}

	void load(List<Record> records) {
		List<DeviceGroup> old = new ArrayList<>(groups.values());
		groups.clear();
		root = null;
		unassigned = null;
		selected = null;
		for (Record r : records) {
			if (!r.kind.equals("group")) {
				continue;
			}
			DeviceGroup group = new DeviceGroup();
			group.setId(r.get("id"));
			group.setLabel(r.get("label", group.getId()));
			group.setDescription(r.get("description"));
			group.setParentId(r.get("parent"));
			group.setRoot(r.getBool("root"));
			group.setUnassigned(r.getBool("unassigned"));
			group.setDeviceIds(r.getList("devices"));
			group.getAddress().setCity(r.get("city"));
			group.getAddress().setCountry(r.get("country"));
			groups.put(group.getId(), group);
			root = group.isRoot() ? group : root;
			unassigned = group.isUnassigned() ? group : unassigned;
		}
		if (root == null) {
			root = special("ROOT", "Device Groups");
			root.setRoot(true);
		}
		if (unassigned == null) {
			unassigned = special("UNASSIGNED", "Unassigned");
			unassigned.setUnassigned(true);
		}
		root.setParentId(null);
		root.getDeviceIds().clear();
		for (DeviceGroup group : groups.values()) {
			if (group != root && group.getParentId() == null) {
				group.setParentId(root.getId());
			}
		}
		refreshUnassigned(false);
		// groups kept (by id) are reported as updated; new ones parents first
		List<DeviceGroup> kept = new ArrayList<>();
		List<DeviceGroup> added = new ArrayList<>();
		for (DeviceGroup group : groups.values()) {
			(old.removeIf(g -> g.getId().equals(group.getId())) ? kept : added).add(group);
		}
		added.sort(Comparator.comparingInt(this::depth));
		central.fire(() -> {
			for (IDeviceGroupModelListener listener : listeners) {
				old.forEach(listener::deviceGroupRemoved);
				kept.forEach(g -> listener.deviceGroupUpdated(g, List.of(), List.of()));
				added.forEach(listener::deviceGroupAdded);
			}
		});
	}

	private int depth(DeviceGroup group) {
		int depth = 0;
		for (DeviceGroup g = group; g != null && g.getParentId() != null && depth < groups.size(); depth++) {
			g = groups.get(g.getParentId());
		}
		return depth;
	}

	private DeviceGroup special(String id, String label) {
		DeviceGroup group = new DeviceGroup();
		group.setId(id);
		group.setLabel(label);
		groups.put(id, group);
		return group;
	}

	private void fireUpdated(DeviceGroup group, Collection<String> added, Collection<String> removed) {
		List<String> addedIds = new ArrayList<>(added);
		List<String> removedIds = new ArrayList<>(removed);
		central.fire(() -> listeners.forEach(l -> l.deviceGroupUpdated(group, addedIds, removedIds)));
	}

	/** Recomputes the unassigned group's members, telling the listeners when they changed. */
	private void refreshUnassigned(boolean tell) {
		Set<String> assigned = new HashSet<>();
		for (DeviceGroup group : groups.values()) {
			if (group != root && group != unassigned) {
				assigned.addAll(group.getDeviceIds());
			}
		}
		Set<String> members = new LinkedHashSet<>(central.devices().topLevelDevices().keySet());
		members.removeAll(assigned);
		Set<String> added = new LinkedHashSet<>(members);
		added.removeAll(unassigned.getDeviceIds());
		Set<String> removed = new LinkedHashSet<>(unassigned.getDeviceIds());
		removed.removeAll(members);
		if (!added.isEmpty() || !removed.isEmpty()) {
			unassigned.setDeviceIds(members);
			if (tell) {
				fireUpdated(unassigned, added, removed);
			}
		}
	}

	/** The ids of the group's members (bots stand for their pods). */
	Set<String> memberIds(DeviceGroup group) {
		DeviceGroup stored = groups.get(group.getId());
		return new LinkedHashSet<>(stored != null ? stored.getDeviceIds() : group.getDeviceIds());
	}

	void deviceAdded(Device device, String groupId) {
		DeviceGroup group = groupId != null ? groups.get(groupId) : null;
		if (group != null && group != root && group != unassigned) {
			group.getDeviceIds().add(device.getId());
			fireUpdated(group, List.of(device.getId()), List.of());
		}
		refreshUnassigned(true);
	}

	void devicesRemoved(Set<String> ids) {
		removeIds(groups.values(), ids);
		refreshUnassigned(true);
	}

	private boolean editable(DeviceGroup group) {
		return group != null && group != root && group != unassigned;
	}

	/** Takes the devices out of the groups; the caller refreshes the unassigned group. */
	private void removeIds(Collection<DeviceGroup> from, Set<String> ids) {
		for (DeviceGroup group : from) {
			DeviceGroup stored = groups.get(group.getId());
			if (editable(stored)) {
				Set<String> removed = new LinkedHashSet<>(stored.getDeviceIds());
				removed.retainAll(ids);
				if (stored.getDeviceIds().removeAll(ids)) {
					fireUpdated(stored, List.of(), removed);
				}
			}
		}
	}

	private static Set<String> idsOf(Device[] list) {
		Set<String> ids = new HashSet<>();
		for (Device device : list) {
			ids.add(device.getId());
		}
		return ids;
	}

	@Override
	public DeviceGroup getRoot() {
		synchronized (CentralServer.LOCK) {
			return root;
		}
	}

	@Override
	public boolean isRoot(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			return group == null || root.getId().equals(group.getId());
		}
	}

	@Override
	public String getRootLabel() {
		return getRoot().getLabel();
	}

	@Override
	public List<DeviceGroup> getChildGroups(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			List<DeviceGroup> children = new ArrayList<>();
			for (DeviceGroup child : groups.values()) {
				if (group != null && group.getId().equals(child.getParentId())) {
					children.add(child);
				}
			}
			return children;
		}
	}

	@Override
	public Map<String, DeviceGroup> getGroups() {
		synchronized (CentralServer.LOCK) {
			return new LinkedHashMap<>(groups);
		}
	}

	@Override
	public Collection<DeviceGroup> getGroups(Collection<String> ids) {
		synchronized (CentralServer.LOCK) {
			List<DeviceGroup> result = new ArrayList<>();
			for (String id : ids) {
				if (groups.get(id) != null) {
					result.add(groups.get(id));
				}
			}
			return result;
		}
	}

	@Override
	public List<DeviceGroup> buildGroupList(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			List<DeviceGroup> result = new ArrayList<>();
			DeviceGroup stored = groups.get(group.getId());
			if (stored != null) {
				result.add(stored);
				for (DeviceGroup child : getChildGroups(stored)) {
					result.addAll(buildGroupList(child));
				}
			}
			return result;
		}
	}

	@Override
	public List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device device, Bot parentBot) {
		synchronized (CentralServer.LOCK) {
			List<DeviceGroup> result = new ArrayList<>();
			for (DeviceGroup group : groups.values()) {
				if (group != root && group.contains(device, parentBot)) {
					result.add(group);
				}
			}
			return result;
		}
	}

	@Override
	public void createDeviceGroup(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			group.setId(CentralServer.newId("G", groups::containsKey));
			if (group.getParentId() == null || !groups.containsKey(group.getParentId())) {
				group.setParentId(root.getId());
			}
			groups.put(group.getId(), group);
			central.fire(() -> listeners.forEach(l -> l.deviceGroupAdded(group)));
		}
	}

	@Override
	public void updateGroup(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			DeviceGroup stored = groups.get(group.getId());
			if (stored == null) {
				return;
			}
			stored.setLabel(group.getLabel());
			stored.setDescription(group.getDescription());
			stored.setAddress(group.getAddress());
			fireUpdated(stored, List.of(), List.of());
		}
	}

	@Override
	public void deleteDeviceGroup(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			if (!editable(groups.get(group.getId()))) {
				return;
			}
			List<DeviceGroup> gone = buildGroupList(group);
			gone.forEach(g -> groups.remove(g.getId()));
			if (selected != null && gone.contains(selected)) {
				selected = null;
			}
			refreshUnassigned(true);
			central.fire(() -> {
				for (IDeviceGroupModelListener listener : listeners) {
					for (int i = gone.size() - 1; i >= 0; i--) {
						listener.deviceGroupRemoved(gone.get(i));
					}
				}
			});
		}
	}

	@Override
	public String getNextUniqueName(DeviceGroup parent) {
		String name = "New Group";
		for (int n = 2; isDuplicateName(name, parent); n++) {
			name = "New Group " + n;
		}
		return name;
	}

	@Override
	public boolean isDuplicateName(String name, DeviceGroup parent) {
		for (DeviceGroup child : getChildGroups(parent != null ? parent : getRoot())) {
			if (child.getLabel() != null && child.getLabel().trim().equalsIgnoreCase(name.trim())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSelectedGroup(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			selected = group;
		}
	}

	@Override
	public void addDeviceGroupModelListener(IDeviceGroupModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeDeviceGroupModelListener(IDeviceGroupModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addToGroup(Device[] list, DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			DeviceGroup stored = groups.get(group.getId());
			if (editable(stored)) {
				Set<String> added = new LinkedHashSet<>();
				for (Device device : list) {
					if (stored.getDeviceIds().add(device.getId())) {
						added.add(device.getId());
					}
				}
				if (!added.isEmpty()) {
					fireUpdated(stored, added, List.of());
				}
			}
			refreshUnassigned(true);
		}
	}

	@Override
	public void moveToGroup(Device[] list, DeviceGroup group, IDeviceService deviceService) {
		synchronized (CentralServer.LOCK) {
			if (editable(selected)) {
				removeIds(buildGroupList(selected), idsOf(list));
			} else {
				removeIds(groups.values(), idsOf(list));
			}
			addToGroup(list, group);
		}
	}

	@Override
	public void removeFromAllGroups(Device[] list, IDeviceService deviceService) {
		synchronized (CentralServer.LOCK) {
			removeIds(groups.values(), idsOf(list));
			refreshUnassigned(true);
		}
	}

	@Override
	public void removeFromGroupHierarchy(List<Device> list, DeviceGroup group, IDeviceService deviceService) {
		synchronized (CentralServer.LOCK) {
			removeIds(buildGroupList(group), idsOf(list.toArray(new Device[0])));
			refreshUnassigned(true);
		}
	}
}
