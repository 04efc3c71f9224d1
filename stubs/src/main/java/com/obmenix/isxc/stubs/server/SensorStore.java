/* Part of the central server stand-in: sensors, sensor sets, switch outputs and camera settings,
 * behind the client's sensor and camera services. */
package com.obmenix.isxc.stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.netbotz.camera.CameraMode;
import com.netbotz.event.EventChannel;
import com.netbotz.model.sensors.SensorEvent;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

/**
 * Sensors by id ("botId_localId"); changes are published on the EventChannel as SensorEvents.
 */
public final class SensorStore implements IDeviceSensorService, ISensorService, ICameraService {
	private final CentralServer central;
	private final Map<String, Sensor> sensors = new LinkedHashMap<>();
	private final Map<String, Integer> decimals = new HashMap<>();
	/** Switch outputs by sensor id. */
	private final Map<String, NbSensor> switches = new LinkedHashMap<>();
	private final List<SensorSet> sets = new ArrayList<>();
	/** Camera settings by camera pod id. */
	private final Map<String, NbCamera> cameras = new HashMap<>();

	SensorStore(CentralServer central) {
		this.central = central;
	}

	void load(List<Record> records) {
		List<Sensor> old = new ArrayList<>(sensors.values());
		sensors.clear();
		decimals.clear();
		switches.clear();
		sets.clear();
		cameras.clear();
		for (Record r : records) {
			switch (r.kind) {
				case "sensor" -> loadSensor(r);
				case "sensorset" -> sets.add(new SensorSet(r.get("label"), r.getList("sensors")));
				case "camera" -> {
					NbCamera camera = new NbCamera();
					camera.setModes(r.getList("modes").stream().map(CameraMode::new).toArray(CameraMode[]::new));
					camera.setCaptureSettings(new NbCamera.CaptureSettings(r.getInt("mode", 0)));
					cameras.put(r.get("pod"), camera);
				}
				default -> {
				}
			}
		}
		List<Sensor> kept = new ArrayList<>(sensors.values());
		kept.retainAll(old);
		List<Sensor> created = new ArrayList<>(sensors.values());
		created.removeAll(kept);
		old.removeAll(kept);
		publish(null, created, old, kept);
	}

	private void loadSensor(Record r) {
		Sensor sensor = new Sensor();
		sensor.setId(r.get("id"));
		sensor.setPodId(r.get("pod"));
		sensor.setLabel(r.get("label", sensor.getId()));
		String units = r.get("units", "");
		sensor.setUnits(units.equals("C") ? SensorValueCalculator.CELSIUS
				: units.equals("F") ? SensorValueCalculator.FAHRENHEIT : units);
		sensor.setSeverity(Severity.valueOf(r.get("severity", "OK")));
		String value = r.get("value");
		sensor.setSensorValue(new SensorValue(value != null ? Double.valueOf(value) : null, r.get("text"),
				r.getBool("unplugged")));
		decimals.put(sensor.getId(), r.getInt("decimals", 1));
		List<String> states = r.getList("states");
		if (!states.isEmpty()) {
			NbSensor output = new NbSensor();
			Device pod = central.devices().getDevice(sensor.getPodId());
			String prefix = (pod != null && pod.getBotId() != null ? pod.getBotId() : sensor.getPodId()) + "_";
			output.setId(sensor.getId().startsWith(prefix) ? sensor.getId().substring(prefix.length()) : sensor.getId());
			int state = r.getInt("switch", 0);
			output.setValue(new UInt32Type(state));
			output.setEnum(states.toArray(new String[0]));
			output.setRelayOutSensor(r.getBool("relay"));
			output.setPromptOnValSet(r.getBool("prompt"));
			sensor.getSensorValue().setText(states.get(state));
			switches.put(sensor.getId(), output);
		}
		sensors.put(sensor.getId(), sensor);
	}

	private void publish(Collection<String> deviceIds, List<Sensor> created, List<Sensor> deleted, List<Sensor> updated) {
		Set<String> ids = new HashSet<>();
		if (deviceIds != null) {
			ids.addAll(deviceIds);
		}
		for (List<Sensor> list : List.of(created, deleted, updated)) {
			list.forEach(s -> ids.add(s.getPodId()));
		}
		if (ids.isEmpty()) {
			return;
		}
		SensorEvent event = new SensorEvent(this, ids, created, deleted, updated);
		central.fire(() -> EventChannel.getInstance().publish(event));
	}

	/** The bot a sensor belongs to. */
	private Bot botOf(Sensor sensor) {
		return central.devices().getParentBot(central.devices().getDevice(sensor.getPodId()));
	}

	void devicesRemoved(Set<String> deviceIds) {
		List<Sensor> gone = new ArrayList<>();
		sensors.values().removeIf(s -> deviceIds.contains(s.getPodId()) && gone.add(s));
		gone.forEach(s -> switches.remove(s.getId()));
		publish(deviceIds, List.of(), gone, List.of());
	}

	/** Decimals shown for the sensor's value. */
	public int getDecimals(Sensor sensor) {
		synchronized (CentralServer.LOCK) {
			return decimals.getOrDefault(sensor.getId(), 1);
		}
	}

	@Override
	public Collection<Sensor> getSensorsDirect(List<Device> devices) {
		return getSensors(devices);
	}

	@Override
	public Collection<Sensor> getSensors(List<Device> devices) {
		synchronized (CentralServer.LOCK) {
			Set<String> ids = new HashSet<>();
			devices.forEach(d -> ids.add(d.getId()));
			List<Sensor> result = new ArrayList<>();
			for (Sensor sensor : sensors.values()) {
				if (ids.contains(sensor.getPodId())) {
					result.add(sensor);
				}
			}
			return result;
		}
	}

	@Override
	public List<SensorSet> getSensorSets(List<Device> devices) {
		synchronized (CentralServer.LOCK) {
			Collection<Sensor> shown = getSensors(devices);
			List<SensorSet> result = new ArrayList<>();
			for (SensorSet set : sets) {
				if (shown.stream().anyMatch(set::contains)) {
					result.add(set);
				}
			}
			return result;
		}
	}

	@Override
	public void deleteUnpluggedSensor(Collection<String> sensorIds, Collection<String> deviceIds) {
		synchronized (CentralServer.LOCK) {
			List<Sensor> gone = new ArrayList<>();
			for (String id : sensorIds) {
				Sensor sensor = sensors.get(id);
				if (sensor != null && sensor.getSensorValue() != null && sensor.getSensorValue().isUnplugged()) {
					sensors.remove(id);
					switches.remove(id);
					gone.add(sensor);
				}
			}
			publish(null, List.of(), gone, List.of());
		}
	}

	/** The bot's switch outputs by sensor id. */
	private Map<String, NbSensor> switchesOf(Bot bot) {
		Map<String, NbSensor> result = new LinkedHashMap<>();
		for (Map.Entry<String, NbSensor> entry : switches.entrySet()) {
			Bot owner = botOf(sensors.get(entry.getKey()));
			if (bot != null && owner != null && bot.getId().equals(owner.getId())) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	@Override
	public VariableSet getNbSwitchSensors(Bot bot) {
		synchronized (CentralServer.LOCK) {
			VariableSet set = new VariableSet();
			switchesOf(bot).values().forEach(set::add);
			return set;
		}
	}

	/** Flips the output between its two states and tells of the changed sensor. */
	@Override
	public void setSwitchState(NbSensor output, Bot bot) {
		synchronized (CentralServer.LOCK) {
			for (Map.Entry<String, NbSensor> entry : switchesOf(bot).entrySet()) {
				Sensor sensor = sensors.get(entry.getKey());
				NbSensor stored = entry.getValue();
				if (stored.getId().equals(output.getId())) {
					int state = ((UInt32Type) stored.getValue()).intValue() == 0 ? 1 : 0;
					stored.setValue(new UInt32Type(state));
					sensor.getSensorValue().setText(stored.getEnum()[state]);
					publish(null, List.of(), List.of(), List.of(sensor));
					return;
				}
			}
		}
	}

	@Override
	public String getDeviceId(String sensorId) {
		Sensor sensor = getSensor(sensorId);
		return sensor != null ? sensor.getPodId() : null;
	}

	@Override
	public Sensor getSensor(String id) {
		synchronized (CentralServer.LOCK) {
			return id != null ? sensors.get(id) : null;
		}
	}

	/** The camera pod's settings; a camera pod without settings in the data file has one 640x480 mode. */
	public NbCamera getCamera(String podId) {
		synchronized (CentralServer.LOCK) {
			NbCamera camera = cameras.get(podId);
			if (camera == null) {
				camera = new NbCamera();
				camera.setModes(new CameraMode[] { new CameraMode("640x480") });
				cameras.put(podId, camera);
			}
			return camera;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map<Class, Object> getCameraSettings(Bot bot, String enclosureId) {
		Map<Class, Object> settings = new HashMap<>();
		if (bot != null && central.devices().getDevice(bot.getId() + "_" + enclosureId) instanceof Pod pod
				&& pod.hasCamera()) {
			settings.put(NbCamera.class, getCamera(pod.getId()));
		}
		return settings;
	}
}
