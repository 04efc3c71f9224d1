/* Stand-in for the central server: one in-memory store, read from a plain data file, behind the
 * client's services. Holds the server's own settings and the licence allowance. */
package com.obmenix.isxc.stubs.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.netbotz.device.model.devscan.ModbusScanDDF;
import com.netbotz.model.serveradmin.WebServerSettings;
import com.netbotz.xfer.settings.IfConfig;
import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.settings.model.modbus.IModbusSettingsService;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.server.TimeZoneConfiguration;
import com.obmenix.isxc.settings.model.serveraccess.IServerAccessService;
import com.obmenix.isxc.stubs.server.DataFile.Record;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.DeviceStatus;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.usergroup.IUser;
import com.obmenix.varlib.model.usergroup.User;

/**
 * The central server. All state is guarded by {@link #LOCK}; listeners are told of changes on one
 * background thread ("central-server-events"), in order, never on the caller's thread.
 */
public final class CentralServer implements INetworkSettingsService, IServerAccessService, IModbusSettingsService,
		ICentralServerService, IDevicePrivateProxyAccess {
	/** Devices the server may manage (it holds no licence key). */
	static final int LICENSED_DEVICES = 5;
	/** System property naming the data file; without it the sample of the stubs bundle is read. */
	private static final String DATA_PROPERTY = "isxc.data";
	static final Object LOCK = new Object();
	private static CentralServer instance;

	private final ExecutorService events = Executors.newSingleThreadExecutor(r -> daemon(r, "central-server-events"));
	private final ScheduledExecutorService timer = Executors
			.newSingleThreadScheduledExecutor(r -> daemon(r, "central-server-timer"));
	private final Users users = new Users();
	private final DeviceStore devices = new DeviceStore(this);
	private final GroupStore groups = new GroupStore(this);
	private final MaintenanceSchedules schedules = new MaintenanceSchedules(this);
	private final Discoveries discoveries = new Discoveries(this);
	private final SensorStore sensors = new SensorStore(this);
	private final CustomProperties customProperties = new CustomProperties(this);

	private final Bot server = new Bot();
	private String macAddress;
	private final WebServerSettings webSettings = new WebServerSettings();
	private final Map<String, IfConfig> interfaces = new HashMap<>();
	private final List<ModbusScanDDF> ddfs = new ArrayList<>();
	private User socksUser;
	private boolean socksRunning;
	private String sessionId;

	private CentralServer() {
		server.setServer(true);
	}

	/** The server, loaded from the data file on first use. */
	public static synchronized CentralServer getInstance() {
		if (instance == null) {
			instance = new CentralServer();
			instance.loadDefault();
		}
		return instance;
	}

	private static Thread daemon(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		return thread;
	}

	/**
	 * Reads the file named by the isxc.data property, or else the bundle's sample-data.txt. If
	 * neither can be read, it loads an empty file instead, so the server still comes up with
	 * default settings and no records.
	 */
	private void loadDefault() {
		String path = System.getProperty(DATA_PROPERTY);
		try {
			if (path != null) {
				try (Reader reader = Files.newBufferedReader(Path.of(path), StandardCharsets.UTF_8)) {
					load(reader);
				}
				return;
			}
			Bundle bundle = FrameworkUtil.getBundle(CentralServer.class);
			URL sample = bundle != null ? bundle.getEntry("sample-data.txt") : null;
			if (sample != null) {
				try (Reader reader = new InputStreamReader(sample.openStream(), StandardCharsets.UTF_8)) {
					load(reader);
				}
				return;
			}
			Logger.getInstance().logError("No data file for the central server stand-in");
		} catch (Exception e) {
			Logger.getInstance().logWarning("Cannot read the central server data " + path, e);
		}
		// This step is also reached when the file is over the licence allowance, because load's
		// IllegalArgumentException is caught above.
		load(new StringReader(""));
	}

	/**
	 * Replaces the whole state with the records read (see stubs/sample-data.txt for the format)
	 * and tells every listener what went and what came. A file with more licensed devices than the
	 * allowance raises IllegalArgumentException and changes nothing.
	 */
	public void load(Reader reader) {
		List<Record> records = DataFile.read(reader);
		Record rec = records.stream().filter(r -> r.kind.equals("server")).findFirst().orElse(new Record("server"));
		String serverId = rec.get("id", "SERVER");
		long licensed = records.stream()
				.filter(r -> r.kind.equals("pod") && r.get("bot", serverId).equals(serverId) && !r.getBool("mm")).count();
		// The allowance is a fixed constant, not read from a licence. For example, six pod records
		// whose bot is missing or equals the server id, with mm unset, fail the whole load before
		// any state changes.
		if (licensed > LICENSED_DEVICES) {
			throw new IllegalArgumentException("The data file has " + licensed
					+ " devices hanging off the server outside maintenance mode; the licence allows at most "
					+ LICENSED_DEVICES);
		}
		synchronized (LOCK) {
			server.setId(serverId);
			server.setBotId(server.getId());
			server.setLabel(rec.get("label", "Central server"));
			server.setType(rec.get("type", "Central server"));
			server.setSeverity(Severity.OK);
			server.setStatus(new DeviceStatus("Normal"));
			DeviceStore.setVariable(server, "ipAddress", rec.get("address", "127.0.0.1"));
			DeviceStore.setVariable(server, "hostname", rec.get("hostname"));
			macAddress = rec.get("mac", "");
			webSettings.setHttpPort(rec.getInt("http", 80));
			webSettings.setHttpsPort(rec.getInt("https", 443));
			socksRunning = rec.getBool("socks");
			socksUser = null;
			if (rec.get("socksuser") != null) {
				socksUser = new User();
				socksUser.setUsername(rec.get("socksuser"));
				socksUser.setPassword(rec.get("sockspassword"));
			}
			// Each load makes a new random session id rather than one issued by a server.
			sessionId = UUID.randomUUID().toString();
			interfaces.clear();
			ddfs.clear();
			for (Record r : records) {
				if (r.kind.equals("interface")) {
					IfConfig cfg = new IfConfig();
					cfg.setIpAddress(r.get("ip"));
					cfg.setNetMask(r.get("mask", "255.255.255.0"));
					cfg.setEnabled(r.getBool("enabled"));
					interfaces.put(r.get("name"), cfg);
				} else if (r.kind.equals("ddf")) {
					ddfs.add(new ModbusScanDDF(r.get("id"), r.get("name")));
				}
			}
			users.load(records);
			devices.load(records);
			groups.load(records);
			sensors.load(records);
			customProperties.load(records);
			schedules.load(records);
			discoveries.load(records);
		}
	}

	/** Runs a notification on the event thread; a failing listener does not stop the others. */
	void fire(Runnable notification) {
		events.execute(() -> {
			try {
				notification.run();
			} catch (RuntimeException e) {
				Logger.getInstance().logWarning("A listener failed on a central server event", e);
			}
		});
	}

	ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
		return timer.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				Logger.getInstance().logWarning("A central server task failed", e);
			}
		}, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
	}

	/** Waits until every notification fired so far has been delivered (for tests). */
	public void flushEvents() {
		try {
			events.submit(() -> {
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first id prefix + 1, prefix + 2, ... that is not taken. */
	static String newId(String prefix, Predicate<String> taken) {
		for (int n = 1;; n++) {
			if (!taken.test(prefix + n)) {
				return prefix + n;
			}
		}
	}

	/** Licensed devices in use: the devices hanging off the server that are not in maintenance mode. */
	public int licensesInUse() {
		return devices.countLicensed();
	}

	public Bot getServerBot() {
		return server;
	}

	public String getAddress() {
		return DeviceStore.textOf(server, "ipAddress");
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Users users() {
		return users;
	}

	public DeviceStore devices() {
		return devices;
	}

	public GroupStore groups() {
		return groups;
	}

	public MaintenanceSchedules schedules() {
		return schedules;
	}

	public Discoveries discoveries() {
		return discoveries;
	}

	public SensorStore sensors() {
		return sensors;
	}

	public CustomProperties customProperties() {
		return customProperties;
	}

	@Override
	public boolean isPrivateNetworkAvailable() {
		IfConfig eth1 = getIfCfg("eth1");
		return eth1 != null && eth1.isEnabled();
	}

	@Override
	public IfConfig getIfCfg(String interfaceName) {
		synchronized (LOCK) {
			return interfaces.get(interfaceName);
		}
	}

	@Override
	public IUser getSOCKSProxyConsoleUser() {
		return socksUser;
	}

	@Override
	public boolean isSOCKSProxyRunning() {
		return socksRunning;
	}

	@Override
	public WebServerSettings getWebSettings() {
		return webSettings;
	}

	@Override
	public Collection<ModbusScanDDF> getModbusDDFs() {
		synchronized (LOCK) {
			return new ArrayList<>(ddfs);
		}
	}

	@Override
	public TimeZoneConfiguration getTimeZoneConfiguration() {
		// The time zone is the client JVM's default zone, not a setting kept for the server.
		return new TimeZoneConfiguration(TimeZone.getDefault());
	}

	@Override
	public String getEncodedRequest(String session, String target) {
		// The request is only the session and target joined by '|' and encoded as URL-safe Base64
		// without padding.
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString((session + "|" + target).getBytes(StandardCharsets.UTF_8));
	}
}
