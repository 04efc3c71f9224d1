/* Part of the central server stand-in: its devices (appliances, their pods, the devices hanging off
 * the server itself) and maintenance mode, behind the client's IDeviceService. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.DeviceStatus;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;
import com.obmenix.varlib.model.devices.Location;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.ProductData;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.devices.WebLaunchProperty;

/**
 * The devices. The server's own appliance is not one of them; its pods (bot id = server id) are
 * the licensed devices.
 */
public final class DeviceStore implements IDeviceService {
	/** Result of takeDevicesOutOfMaintenanceMode when the licence allowance is used up. */
	private static final String INSUFFICIENT_LICENSES = "mm.insufficient.license.count";
	private final CentralServer central;
	private final Map<String, Device> devices = new ConcurrentHashMap<>();
	private final Map<String, String> defaultLabels = new HashMap<>();
	private final Map<String, String> defaultTypes = new HashMap<>();
	private final Map<String, Long> lastContact = new HashMap<>();
	private final List<IDeviceModelListener> listeners = new CopyOnWriteArrayList<>();
	/** Set by a test: what the calls that change maintenance mode throw, as an unreachable server would. */
	private volatile RuntimeException maintenanceModeFailure;

	DeviceStore(CentralServer central) {
		this.central = central;
	}

	static void setVariable(Device device, String name, String value) {
		device.set(name, value != null ? new nbVarString(value) : null);
	}

	/** The device's text variable (e.g. "ipAddress", "hostname"), or null. */
	public static String textOf(Device device, String name) {
		return device.get(name) instanceof nbVarString text ? text.getValue() : null;
	}

	void load(List<Record> records) {
		// Loading the data file again replaces every device at once and then compares ids with the
		// old map. For example, with old {A, B} and new {B, C}, A is reported removed, B changed
		// and C added.
		Map<String, Device> old = new HashMap<>(devices);
		devices.clear();
		defaultLabels.clear();
		defaultTypes.clear();
		lastContact.clear();
		for (Record r : records) {
			if (r.kind.equals("bot") || r.kind.equals("pod")) {
				Device device = build(r);
				devices.put(device.getId(), device);
				lastContact.put(device.getId(), System.currentTimeMillis());
			}
		}
		for (Device device : devices.values()) {
			Device parent = parentOf(device);
			if (parent != null && parent != device) {
				device.setParentHostname(textOf(parent, "hostname"));
			}
		}
		// devices kept (by id) are reported as changed, so open views keep their place
		Map<String, Device> added = new HashMap<>(devices);
		Map<String, Device> changed = new HashMap<>();
		for (String id : devices.keySet()) {
			if (old.remove(id) != null) {
				changed.put(id, added.remove(id));
			}
		}
		central.fire(() -> {
			for (IDeviceModelListener listener : listeners) {
				if (!old.isEmpty()) {
					listener.devicesRemoved(old);
				}
				if (!changed.isEmpty()) {
					listener.devicesChanged(changed);
				}
				if (!added.isEmpty()) {
					listener.devicesAdded(added);
				}
			}
		});
	}

	private Device build(Record r) {
		boolean bot = r.kind.equals("bot");
		Device device = bot ? new Bot() : new Pod();
		String id = r.get("id");
		device.setId(id);
		// an appliance hangs off no other appliance: it has no bot id
		device.setBotId(bot ? null : r.get("bot", central.getServerBot().getId()));
		device.setParentId(bot ? null : r.get("parent", device.getBotId()));
		device.setLabel(r.get("label", id));
		defaultLabels.put(id, device.getLabel());
		device.setType(r.get("type", bot ? "Appliance" : "Sensor pod"));
		defaultTypes.put(id, device.getType());
		setVariable(device, "ipAddress", r.get("ip"));
		setVariable(device, "hostname", r.get("hostname"));
		ProductData product = new ProductData();
		product.setApplicationVersion(r.get("version"));
		product.setSerialNumber(r.get("serial"));
		product.setHwAddress(r.get("mac"));
		product.setValue("model", r.get("model"));
		product.setValue("modelnumber", r.get("modelnumber"));
		product.setValue("languagepacks", r.get("languagepacks"));
		device.setProductData(product);
		Location location = new Location();
		location.setGenericLocation(r.get("location"));
		location.setValue("NOTES", r.get("notes"));
		location.setValue("CONTACT", r.get("contact"));
		device.setLocation(location);
		// A severity in the data file must be written exactly as a Severity constant name, or
		// valueOf throws and the load stops.
		device.setSeverity(Severity.valueOf(r.get("severity", "OK")));
		device.setStatus(new DeviceStatus(r.get("status")));
		device.setMaintenanceMode(r.getBool("mm"));
		if (r.get("protocol") != null || r.get("port") != null) {
			IWebLaunchProperty.Protocol protocol = IWebLaunchProperty.Protocol.valueOf(r.get("protocol", "http").toUpperCase());
			device.setWebLaunchProperty(launch(protocol,
					r.getInt("port", protocol == IWebLaunchProperty.Protocol.HTTPS ? 443 : 80), r.get("username"), r.get("password")));
		}
		if (device instanceof Pod pod) {
			pod.setCamera(r.getBool("camera"));
			pod.setCameraLabel(r.get("cameralabel"));
		}
		return device;
	}

	private static WebLaunchProperty launch(IWebLaunchProperty.Protocol protocol, int port, String username,
			String password) {
		WebLaunchProperty launch = new WebLaunchProperty();
		launch.setProtocol(protocol);
		launch.setPort(port);
		launch.setUsername(username);
		launch.setPassword(password);
		return launch;
	}

	private Device parentOf(Device device) {
		if (device.getParentId() == null) {
			return null;
		}
		return central.getServerBot().getId().equals(device.getParentId()) ? central.getServerBot()
				: devices.get(device.getParentId());
	}

	void fireChanged(Map<String, Device> changed) {
		if (!changed.isEmpty()) {
			central.fire(() -> listeners.forEach(l -> l.devicesChanged(changed)));
		}
	}

	/** Adds a device the server found (e.g. a Modbus device) to a group, or unassigned for null. */
	void addDevice(Device device, String groupId) {
		synchronized (CentralServer.LOCK) {
			devices.put(device.getId(), device);
			defaultLabels.put(device.getId(), device.getLabel());
			defaultTypes.put(device.getId(), device.getType());
			lastContact.put(device.getId(), System.currentTimeMillis());
			central.groups().deviceAdded(device, groupId);
			Map<String, Device> added = Map.of(device.getId(), device);
			central.fire(() -> listeners.forEach(l -> l.devicesAdded(added)));
		}
	}

	/** True for the devices the licence allowance covers: those hanging off the server. */
	boolean isLicensed(Device device) {
		return central.getServerBot().getId().equals(device.getBotId());
	}

	int countLicensed() {
		synchronized (CentralServer.LOCK) {
			return (int) devices.values().stream().filter(d -> isLicensed(d) && !d.getMaintenanceMode()).count();
		}
	}

	/** The time of the last contact with the device, or null. */
	public Long getLastContact(String deviceId) {
		synchronized (CentralServer.LOCK) {
			return lastContact.get(deviceId);
		}
	}

	@Override
	public void addDeviceModelListener(IDeviceModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeDeviceModelListener(IDeviceModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Map<String, Device> getDeviceMap() {
		return Collections.unmodifiableMap(devices);
	}

	@Override
	public Bot getServer() {
		return central.getServerBot();
	}

	@Override
	public Bot getParentBot(Device device) {
		if (device == null) {
			return null;
		}
		String botId = device.getBotId();
		if (botId == null) {
			return device instanceof Bot bot ? bot : null;
		}
		if (botId.equals(central.getServerBot().getId())) {
			return central.getServerBot();
		}
		return devices.get(botId) instanceof Bot bot ? bot : null;
	}

	@Override
	public List<Device> getChildren(Bot bot) {
		List<Device> children = new ArrayList<>();
		for (Device device : devices.values()) {
			if (bot.getId().equals(device.getBotId()) && !bot.getId().equals(device.getId())) {
				children.add(device);
			}
		}
		Collections.sort(children);
		return children;
	}

	@Override
	public Device getDevice(String id) {
		return id != null ? devices.get(id) : null;
	}

	@Override
	public Collection<Device> getDevice(Device device) {
		Device current = device != null ? getDevice(device.getId()) : null;
		return current != null ? List.of(current) : List.of();
	}

	/** A pod of an appliance, or a selection or collection holding one. */
	@Override
	public boolean isPod(Object element) {
		if (element instanceof IStructuredSelection selection) {
			element = selection.toList();
		}
		if (element instanceof Collection<?> elements) {
			return elements.stream().anyMatch(this::isPod);
		}
		return element instanceof Pod pod && !central.getServerBot().getId().equals(pod.getParentId());
	}

	@Override
	public void deleteDevices(List<Device> list) {
		synchronized (CentralServer.LOCK) {
			Map<String, Device> removed = new HashMap<>();
			for (Device device : list) {
				Device stored = devices.get(device.getId());
				if (stored instanceof Bot bot) {
					getChildren(bot).forEach(pod -> removed.put(pod.getId(), pod));
				}
				if (stored != null) {
					removed.put(stored.getId(), stored);
				}
			}
			if (removed.isEmpty()) {
				return;
			}
			removed.keySet().forEach(id -> {
				devices.remove(id);
				lastContact.remove(id);
			});
			central.groups().devicesRemoved(removed.keySet());
			central.sensors().devicesRemoved(removed.keySet());
			central.fire(() -> listeners.forEach(l -> l.devicesRemoved(removed)));
		}
	}

	@Override
	public void scanDevices(List<String> deviceIds) {
		synchronized (CentralServer.LOCK) {
			// No device is contacted here. A scan only stamps the last-contact time of each known
			// id with now and reports those devices as changed; unknown ids are skipped.
			Map<String, Device> changed = new HashMap<>();
			for (String id : deviceIds) {
				Device device = devices.get(id);
				if (device != null) {
					lastContact.put(id, System.currentTimeMillis());
					changed.put(id, device);
				}
			}
			fireChanged(changed);
		}
	}

	@Override
	public Collection<Device> getDeviceListFromGroup(DeviceGroup group) {
		synchronized (CentralServer.LOCK) {
			if (group == null) {
				return new ArrayList<>();
			}
			if (central.groups().isRoot(group)) {
				return new ArrayList<>(devices.values());
			}
			Set<Device> result = new LinkedHashSet<>();
			for (String id : central.groups().memberIds(group)) {
				Device device = devices.get(id);
				if (device != null) {
					result.add(device);
					if (device instanceof Bot bot) {
						result.addAll(getChildren(bot));
					}
				}
			}
			return new ArrayList<>(result);
		}
	}

	@Override
	public Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groups) {
		Set<Device> result = new LinkedHashSet<>();
		for (DeviceGroup group : groups) {
			result.addAll(getDeviceListFromGroup(group));
		}
		return new ArrayList<>(result);
	}

	@Override
	public Collection<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean subGroups) {
		// The subGroups flag is not used. A group adds its own members, the pods of any appliance
		// among them, or every device for the root group.
		Set<Device> result = new LinkedHashSet<>();
		for (Object element : selection.toList()) {
			if (element instanceof DeviceGroup group) {
				result.addAll(getDeviceListFromGroup(group));
			} else if (element instanceof Device device) {
				result.add(device);
			}
		}
		return new ArrayList<>(result);
	}

	/** For tests: putDevicesInMaintenanceMode and takeDevicesOutOfMaintenanceMode throw the failure (null: they work). */
	public void failMaintenanceMode(RuntimeException failure) {
		maintenanceModeFailure = failure;
	}

	@Override
	public void putDevicesInMaintenanceMode(List<Device> list, String comment) {
		if (maintenanceModeFailure != null) {
			throw maintenanceModeFailure;
		}
		synchronized (CentralServer.LOCK) {
			Map<String, Device> entering = storedInMode(list, false);
			entering.values().forEach(d -> d.setMaintenanceMode(true));
			fireChanged(entering);
		}
	}

	/** The stored devices of the list whose maintenance mode is as given. */
	private Map<String, Device> storedInMode(List<Device> list, boolean maintenanceMode) {
		Map<String, Device> result = new HashMap<>();
		for (Device device : list) {
			Device stored = device != null ? devices.get(device.getId()) : null;
			if (stored != null && stored.getMaintenanceMode() == maintenanceMode) {
				result.put(stored.getId(), stored);
			}
		}
		return result;
	}

	@Override
	public String takeDevicesOutOfMaintenanceMode(List<Device> list, String comment) {
		if (maintenanceModeFailure != null) {
			throw maintenanceModeFailure;
		}
		synchronized (CentralServer.LOCK) {
			Map<String, Device> leaving = storedInMode(list, true);
			// The licence allowance is the fixed CentralServer.LICENSED_DEVICES. If the allowance
			// were 10 and 9 licensed devices were already out of maintenance mode, taking out two
			// more licensed devices would give 11 > 10. The call would then return the
			// insufficient-licence key and leave every device as it was.
			long licensed = leaving.values().stream().filter(this::isLicensed).count();
			if (countLicensed() + licensed > CentralServer.LICENSED_DEVICES) {
				return INSUFFICIENT_LICENSES;
			}
			leaving.values().forEach(d -> d.setMaintenanceMode(false));
			fireChanged(leaving);
			return null;
		}
	}

	@Override
	public boolean setDeviceLabelProperties(String deviceId, boolean useDefaultLabel, String label) {
		synchronized (CentralServer.LOCK) {
			if (!(devices.get(deviceId) instanceof Pod pod) || !useDefaultLabel && (label == null || label.isBlank())) {
				return false;
			}
			pod.setUseDefaultLabel(useDefaultLabel);
			pod.setLabel(useDefaultLabel ? defaultLabels.get(deviceId) : label);
			fireChanged(Map.of(deviceId, pod));
			return true;
		}
	}

	@Override
	public void setWebLaunchProperties(List<Device> list, IWebLaunchProperty.Protocol protocol, int port,
			String username, String password) {
		synchronized (CentralServer.LOCK) {
			Map<String, Device> changed = new HashMap<>();
			for (Device device : lookUp(list.stream().map(Device::getId).toList())) {
				device.setWebLaunchProperty(launch(protocol, port, username, password));
				changed.put(device.getId(), device);
			}
			fireChanged(changed);
		}
	}

	@Override
	public void setDeviceType(String deviceId, String type) {
		synchronized (CentralServer.LOCK) {
			Device device = devices.get(deviceId);
			if (device != null) {
				device.setType(type != null ? type : defaultTypes.get(deviceId));
				fireChanged(Map.of(deviceId, device));
			}
		}
	}

	@Override
	public void addMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener) {
		central.schedules().addListener(listener);
	}

	@Override
	public void removeMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener) {
		central.schedules().removeListener(listener);
	}

	@Override
	public Collection<MaintModeScheduleEntry> getMaintenanceModeSchedules() {
		return central.schedules().getSchedules(null);
	}

	@Override
	public Collection<MaintModeScheduleEntry> getEntranceMaintModeSchedules() {
		return central.schedules().getSchedules(true);
	}

	@Override
	public Collection<MaintModeScheduleEntry> getExitMaintModeSchedules() {
		return central.schedules().getSchedules(false);
	}

	@Override
	public void scheduleMaintenanceModeEntrance(Collection<Device> list, Long time, String comment) {
		central.schedules().create(true, list, time, comment);
	}

	@Override
	public void scheduleMaintenanceModeExit(Collection<Device> list, Long time, String comment) {
		central.schedules().create(false, list, time, comment);
	}

	@Override
	public void addDevicesToMaintModeSchedule(MaintModeScheduleEntry schedule, Collection<Device> list) {
		central.schedules().addDevices(schedule, list);
	}

	@Override
	public void removeDevicesFromMaintModeSchedule(MaintModeScheduleEntry schedule, List<Device> list) {
		central.schedules().removeDevices(schedule, list);
	}

	@Override
	public void updateMaintenanceModeSchedule(MaintModeScheduleEntry schedule, Long time, String comment) {
		central.schedules().update(schedule, time, comment);
	}

	@Override
	public void deleteMaintenanceModeSchedule(MaintModeScheduleEntry schedule) {
		central.schedules().delete(schedule);
	}

	/** Devices by id, in the given order, skipping unknown ids. */
	List<Device> lookUp(Collection<String> ids) {
		List<Device> result = new ArrayList<>();
		for (String id : ids) {
			Device device = devices.get(id);
			if (device != null) {
				result.add(device);
			}
		}
		return result;
	}

	/** The devices shown at the top of the tree: appliances and the devices hanging off the server. */
	Map<String, Device> topLevelDevices() {
		Map<String, Device> result = new LinkedHashMap<>();
		for (Device device : devices.values()) {
			if (device instanceof Bot || isLicensed(device)) {
				result.put(device.getId(), device);
			}
		}
		return result;
	}
}
