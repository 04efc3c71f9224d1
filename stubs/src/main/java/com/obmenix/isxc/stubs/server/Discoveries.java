/* Part of the central server stand-in: saved discovery entries and their runs, and adding Modbus
 * devices. No network traffic: a discovery runs to its end finding nothing. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import com.netbotz.device.model.devscan.ModbusScanDDF;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.event.EventChannel;
import com.netbotz.job.JobState;
import com.netbotz.model.common.SchedulerEvent.Type;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEvent;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry.ModbusDeviceScanResult;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;
import com.netbotz.xfer.events.LicenseDiscoveryEvent;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.isxc.util.IPAddress;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceStatus;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.ProductData;
import com.obmenix.varlib.model.devices.Severity;

/**
 * Discovery entries; every change is published on the EventChannel as a DiscoveryEvent.
 */
public final class Discoveries implements IDeviceDiscoveryService, IModbusDeviceService {
	/** How long a discovery runs, in milliseconds. */
	private static final long RUN_MILLIS = 2000;
	/** Type of the devices added through addModbusDevice. */
	public static final String MODBUS_TYPE = "Modbus device";
	private final CentralServer central;
	private final Map<String, DiscoveryEntry> entries = new LinkedHashMap<>();
	private final Map<String, ScheduledFuture<?>> runs = new HashMap<>();
	/** Set by a test through failNextCreate. */
	private RuntimeException nextCreateFailure;

	Discoveries(CentralServer central) {
		this.central = central;
	}

	void load(List<Record> records) {
		List<DiscoveryEntry> old = new ArrayList<>(entries.values());
		runs.values().forEach(run -> run.cancel(false));
		runs.clear();
		entries.clear();
		for (Record r : records) {
			if (r.kind.equals("discovery")) {
				DiscoveryEntry entry = build(r);
				entries.put(entry.getId(), entry);
			}
		}
		old.forEach(entry -> publish(new DiscoveryEvent(this, Type.DELETE, entry)));
		entries.values().forEach(entry -> publish(new DiscoveryEvent(this, Type.CREATE, entry)));
	}

	private DiscoveryEntry build(Record r) {
		String type = r.get("type", "snmpv1");
		DiscoveryEntry entry;
		if (type.equals("bot")) {
			BotDiscoveryEntry bot = new BotDiscoveryEntry();
			bot.setPortRange(r.get("portrange", bot.getPortRange()));
			bot.setHttpMode(BotDiscoveryEntry.HttpMode.valueOf(r.get("httpmode", bot.getHttpMode().name())));
			entry = bot;
		} else {
			SnmpDiscoveryEntry snmp = new SnmpDiscoveryEntry();
			snmp.setVersion(type.equals("snmpv3") ? SnmpVersion.V3 : SnmpVersion.V1);
			entry = snmp;
		}
		entry.setId(r.get("id"));
		entry.setIpRange(r.get("range"));
		entry.setDeviceGroupID(r.get("group"));
		entry.setEntryOwnerID(r.get("owner"));
		entry.setEntryOwnerName(r.get("ownername"));
		entry.setEnabled(r.getBool("enabled"));
		entry.setCron(r.get("cron"));
		entry.setSavedDiscovery(true);
		if (r.get("lastrun") != null) {
			entry.setLastRun(new Date(r.getTime("lastrun", 0)));
			entry.setJobState(JobState.DONE);
		}
		return entry;
	}

	private void publish(EventObject event) {
		central.fire(() -> EventChannel.getInstance().publish(event));
	}

	private void finish(DiscoveryEntry entry) {
		synchronized (CentralServer.LOCK) {
			// finish does nothing if the entry was deleted, or replaced by a reload (another
			// object under the same id). It also does nothing if the run was stopped, because stop
			// and delete remove the run first.
			if (entries.get(entry.getId()) != entry || runs.remove(entry.getId()) == null) {
				return;
			}
			entry.setJobState(JobState.DONE);
			entry.setLastRun(new Date());
			publish(new DiscoveryEvent(this, Type.STATE, entry));
		}
	}

	@Override
	public Collection<DiscoveryEntry> getDiscoveryEntries() {
		synchronized (CentralServer.LOCK) {
			return new ArrayList<>(entries.values());
		}
	}

	/** For a test: the next createDeviceDiscovery throws the failure instead of storing its entry. */
	public void failNextCreate(RuntimeException failure) {
		synchronized (CentralServer.LOCK) {
			nextCreateFailure = failure;
		}
	}

	@Override
	public DiscoveryEntry createDeviceDiscovery(DiscoveryEntry entry) {
		synchronized (CentralServer.LOCK) {
			// The test failure is used once: it is cleared before being thrown, so the following
			// call works again.
			RuntimeException failure = nextCreateFailure;
			nextCreateFailure = null;
			if (failure != null) {
				throw failure;
			}
			DiscoveryEntry stored = entry.getId() != null ? entries.get(entry.getId()) : null;
			if (stored == null) {
				entry.setId(CentralServer.newId("D", entries::containsKey));
				entry.setSavedDiscovery(true);
			}
			entries.put(entry.getId(), entry);
			publish(new DiscoveryEvent(this, stored == null ? Type.CREATE : Type.UPDATE, entry));
			return entry;
		}
	}

	/** Runs the entry for RUN_MILLIS; while the licence allowance is used up it publishes a LicenseDiscoveryEvent instead. */
	@Override
	public void startDeviceDiscovery(DiscoveryEntry entry) {
		synchronized (CentralServer.LOCK) {
			DiscoveryEntry stored = entries.get(entry.getId());
			if (stored == null || runs.containsKey(stored.getId())) {
				return;
			}
			if (central.licensesInUse() >= CentralServer.LICENSED_DEVICES) {
				publish(new LicenseDiscoveryEvent(this, CentralServer.LICENSED_DEVICES));
				return;
			}
			stored.setJobState(JobState.RUNNING);
			// No scan is made. The run is only a timer that, after RUN_MILLIS, calls finish, which
			// marks the entry DONE with now as its last run and with nothing found.
			runs.put(stored.getId(), central.schedule(() -> finish(stored), RUN_MILLIS));
			publish(new DiscoveryEvent(this, Type.STATE, stored));
		}
	}

	@Override
	public void stopDeviceDiscovery(DiscoveryEntry entry) {
		synchronized (CentralServer.LOCK) {
			ScheduledFuture<?> run = runs.remove(entry.getId());
			DiscoveryEntry stored = entries.get(entry.getId());
			if (run == null || stored == null) {
				return;
			}
			run.cancel(false);
			stored.setJobState(JobState.CANCELLED);
			publish(new DiscoveryEvent(this, Type.STATE, stored));
		}
	}

	@Override
	public void deleteDiscoveryEntries(Collection<DiscoveryEntry> list) {
		synchronized (CentralServer.LOCK) {
			for (DiscoveryEntry entry : list) {
				DiscoveryEntry stored = entries.remove(entry.getId());
				if (stored != null) {
					ScheduledFuture<?> run = runs.remove(stored.getId());
					if (run != null) {
						run.cancel(false);
					}
					publish(new DiscoveryEvent(this, Type.DELETE, stored));
				}
			}
		}
	}

	/** Adds the device at the entry's address, hanging off the server, within the licence allowance. */
	@Override
	public ModbusDeviceScanResult addModbusDevice(ModbusDiscoveryEntry entry) {
		synchronized (CentralServer.LOCK) {
			try {
				IPAddress.resolve(entry.getIpRange());
			} catch (IllegalArgumentException e) {
				return ModbusDeviceScanResult.ADD_FAILED;
			}
			String ip = entry.getIpRange().trim();
			for (Device device : central.devices().getDeviceMap().values()) {
				if (ip.equals(DeviceStore.textOf(device, "ipAddress"))) {
					return MODBUS_TYPE.equals(device.getType()) ? ModbusDeviceScanResult.MODBUS_ALREADY_ADDED
							: ModbusDeviceScanResult.OTHER_ALREADY_ADDED;
				}
			}
			if (central.licensesInUse() >= CentralServer.LICENSED_DEVICES) {
				return ModbusDeviceScanResult.MODBUS_NOT_ADDED_LICENSE;
			}
			// No device is reached here. The pod is built only from the entry, and its label comes
			// from the matching DDF name or, failing that, from MODBUS_TYPE.
			String serverId = central.getServerBot().getId();
			Pod pod = new Pod();
			pod.setId(CentralServer.newId(serverId + "_MB", id -> central.devices().getDevice(id) != null));
			pod.setBotId(serverId);
			pod.setParentId(serverId);
			pod.setType(MODBUS_TYPE);
			String ddfName = central.getModbusDDFs().stream().filter(d -> Objects.equals(d.getDDFID(), entry.getDDFID()))
					.map(ModbusScanDDF::getDDFName).findFirst().orElse(MODBUS_TYPE);
			pod.setLabel(ddfName + " " + ip);
			DeviceStore.setVariable(pod, "ipAddress", ip);
			pod.setSeverity(Severity.OK);
			pod.setStatus(new DeviceStatus("Normal"));
			pod.setProductData(new ProductData());
			central.devices().addDevice(pod, entry.getDeviceGroupID());
			return ModbusDeviceScanResult.MODBUS_ADDED;
		}
	}
}
