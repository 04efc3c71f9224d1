/* Part of the central server stand-in: maintenance-mode schedules, fired at their time. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.function.BiConsumer;

import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.usergroup.User;

/**
 * Schedules that put devices into maintenance mode or take them out at a time. A schedule fires
 * once: its devices change mode (subject to the licence allowance when leaving) and it is removed.
 */
public final class MaintenanceSchedules {
	private final CentralServer central;
	private final Map<String, MaintModeScheduleEntry> schedules = new LinkedHashMap<>();
	private final Map<String, ScheduledFuture<?>> timers = new HashMap<>();
	private final List<IMaintenanceModeScheduleListener> listeners = new CopyOnWriteArrayList<>();

	MaintenanceSchedules(CentralServer central) {
		this.central = central;
	}

	void load(List<Record> records) {
		List<MaintModeScheduleEntry> old = new ArrayList<>(schedules.values());
		timers.values().forEach(t -> t.cancel(false));
		timers.clear();
		schedules.clear();
		for (Record r : records) {
			if (r.kind.equals("schedule")) {
				MaintModeScheduleEntry entry = new MaintModeScheduleEntry();
				entry.setId(r.get("id"));
				entry.setMMState(r.getBool("enter"));
				entry.setNextFireTime(r.getTime("at", System.currentTimeMillis()));
				entry.setNotes(r.get("notes"));
				entry.setEntryOwnerID(r.get("owner"));
				r.getList("devices").forEach(id -> entry.getDeviceIds().add(new nbVarVarID(id)));
				schedules.put(entry.getId(), entry);
				arm(entry);
			}
		}
		List<MaintModeScheduleEntry> added = new ArrayList<>(schedules.values());
		central.fire(() -> {
			for (IMaintenanceModeScheduleListener listener : listeners) {
				old.forEach(listener::maintenanceModeScheduleRemoved);
				added.forEach(listener::maintenanceModeScheduleAdded);
			}
		});
	}

	private void arm(MaintModeScheduleEntry entry) {
		timers.put(entry.getId(),
				central.schedule(() -> fire(entry), entry.getNextFireTime() - System.currentTimeMillis()));
	}

	private void fire(MaintModeScheduleEntry entry) {
		synchronized (CentralServer.LOCK) {
			if (schedules.get(entry.getId()) != entry) {
				return;
			}
			schedules.remove(entry.getId());
			timers.remove(entry.getId());
			List<String> ids = entry.getDeviceIds().stream().map(nbVarVarID::getValue).toList();
			List<Device> devices = central.devices().lookUp(ids);
			if (entry.getMMState()) {
				central.devices().putDevicesInMaintenanceMode(devices, entry.getNotes());
			} else {
				central.devices().takeDevicesOutOfMaintenanceMode(devices, entry.getNotes());
			}
			tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleRemoved);
		}
	}

	private void tell(MaintModeScheduleEntry entry,
			BiConsumer<IMaintenanceModeScheduleListener, MaintModeScheduleEntry> call) {
		central.fire(() -> listeners.forEach(l -> call.accept(l, entry)));
	}

	private MaintModeScheduleEntry stored(MaintModeScheduleEntry entry) {
		return entry != null ? schedules.get(entry.getId()) : null;
	}

	void addListener(IMaintenanceModeScheduleListener listener) {
		listeners.add(listener);
	}

	void removeListener(IMaintenanceModeScheduleListener listener) {
		listeners.remove(listener);
	}

	/** Schedules by next fire time: all for null, else entering (true) or exiting (false) ones. */
	Collection<MaintModeScheduleEntry> getSchedules(Boolean entering) {
		synchronized (CentralServer.LOCK) {
			List<MaintModeScheduleEntry> result = new ArrayList<>();
			for (MaintModeScheduleEntry entry : schedules.values()) {
				if (entering == null || entry.getMMState() == entering) {
					result.add(entry);
				}
			}
			result.sort(Comparator.comparingLong(MaintModeScheduleEntry::getNextFireTime));
			return result;
		}
	}

	void create(boolean entering, Collection<Device> devices, Long time, String comment) {
		synchronized (CentralServer.LOCK) {
			MaintModeScheduleEntry entry = new MaintModeScheduleEntry();
			entry.setId(CentralServer.newId("M", schedules::containsKey));
			entry.setMMState(entering);
			entry.setNextFireTime(time != null ? time : System.currentTimeMillis());
			entry.setNotes(comment);
			User owner = central.users().getSignedInUser();
			entry.setEntryOwnerID(owner != null ? String.valueOf(owner.getUserId()) : null);
			devices.forEach(d -> entry.getDeviceIds().add(new nbVarVarID(d.getId())));
			schedules.put(entry.getId(), entry);
			arm(entry);
			tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleAdded);
		}
	}

	void addDevices(MaintModeScheduleEntry schedule, Collection<Device> devices) {
		synchronized (CentralServer.LOCK) {
			MaintModeScheduleEntry entry = stored(schedule);
			if (entry != null) {
				for (Device device : devices) {
					nbVarVarID id = new nbVarVarID(device.getId());
					if (!entry.getDeviceIds().contains(id)) {
						entry.getDeviceIds().add(id);
					}
				}
				tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleUpdated);
			}
		}
	}

	void removeDevices(MaintModeScheduleEntry schedule, List<Device> devices) {
		synchronized (CentralServer.LOCK) {
			MaintModeScheduleEntry entry = stored(schedule);
			if (entry != null) {
				devices.forEach(d -> entry.getDeviceIds().remove(new nbVarVarID(d.getId())));
				tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleUpdated);
			}
		}
	}

	void update(MaintModeScheduleEntry schedule, Long time, String comment) {
		synchronized (CentralServer.LOCK) {
			MaintModeScheduleEntry entry = stored(schedule);
			if (entry != null) {
				timers.remove(entry.getId()).cancel(false);
				entry.setNextFireTime(time);
				entry.setNotes(comment);
				arm(entry);
				tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleUpdated);
			}
		}
	}

	void delete(MaintModeScheduleEntry schedule) {
		synchronized (CentralServer.LOCK) {
			MaintModeScheduleEntry entry = stored(schedule);
			if (entry != null) {
				schedules.remove(entry.getId());
				ScheduledFuture<?> timer = timers.remove(entry.getId());
				if (timer != null) {
					timer.cancel(false);
				}
				tell(entry, IMaintenanceModeScheduleListener::maintenanceModeScheduleRemoved);
			}
		}
	}
}
