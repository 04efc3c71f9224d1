/*
 * Covers how a device is opened: launching selected devices into browser views that sign in, the
 * launched view's toolbar, the URLs built by DeviceHelper.getDeviceLaunchString, the Advanced View
 * program and the Device Browser view. setUp hides any All Devices and launch views left from
 * earlier tests, loads launch.txt and shows a new All Devices. serve() starts HttpServer instances
 * on loopback addresses that demand Basic credentials and record each request in requests, which
 * tests poll with waitFor; tearDown stops them and resets the Advanced View path preference.
 * Launched views are found by the browser view id with the device id as secondary id.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.device.ui.views.BrowserLaunchToDeviceView;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.AuthenticationEvent;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Opening devices: their web pages and their view's toolbar, Advanced View and the device browser view. */
public class DeviceLaunchTest {
	/**
	 * Preference key of the Advanced View program's path.
	 */
	private static final String AV_PATH = "ISXC_ADVANCED_VIEW_PATH";
	/**
	 * advancedViewArgs reads the program's arguments back from this file, under TMPDIR or else
	 * /tmp.
	 */
	private static final Path AV_ARGS = Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"), "advanced-view-args.txt");

	private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
	/**
	 * Each started server is kept so tearDown can stop it.
	 */
	private final List<HttpServer> servers = new ArrayList<>();
	/**
	 * The requests the device pages got: "address path" with "?query" when there is one, and " signed in"
	 * for the right credentials.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private TreeViewer viewer;

	@Before
	public void setUp() throws Exception {
		ui(() -> {
			// Hiding these views makes each test start with a new All Devices and no launched
			// views of an earlier test.
			for (IViewReference ref : page().getViewReferences()) {
				if (ref.getId().equals(AllDevicesView.ID) || ref.getId().equals(BrowserLaunchToDeviceView.BROWSER_VIEW_ID)) {
					page().hideView(ref);
				}
			}
		});
		load("launch.txt");
		viewer = ui(() -> showView(AllDevicesView.ID).getAdapter(TreeViewer.class));
	}

	@After
	public void tearDown() {
		// stop(0) closes each server at once, freeing its address and port for the next test.
		servers.forEach(server -> server.stop(0));
		// Reset because one test sets the path blank.
		PlatformUI.getPreferenceStore().setToDefault(AV_PATH);
	}

	@Test
	public void opensEachSelectedDeviceInItsOwnBrowserAndLogsOutOnClose() throws Exception {
		// Two devices on distinct loopback addresses and ports, each accepting its own password.
		serve("127.0.0.31", 18031, "secret1");
		serve("127.0.0.32", 18032, "secret2");
		selectDevices("W1", "W2");
		menuLater(tree(), "Launch to Device");
		// " signed in" needs both the right credentials and a WebKit user agent, so these requests
		// came from the browser with each device's own credentials.
		waitFor("both pages, signed in", () -> requests.contains("127.0.0.31 / signed in")
				&& requests.contains("127.0.0.32 / signed in"));
		IViewReference first = ui(() -> page().findViewReference(BrowserLaunchToDeviceView.BROWSER_VIEW_ID, "W1"));
		assertEquals("127.0.0.31", ui(() -> first.getPart(false).getTitle()));
		assertEquals("127.0.0.32",
				ui(() -> page().findViewReference(BrowserLaunchToDeviceView.BROWSER_VIEW_ID, "W2").getPart(false).getTitle()));

		// Closing a launched view must make its browser request /logout.htm from that device.
		ui(() -> page().hideView(first));
		waitFor("the log-out", () -> requests.contains("127.0.0.31 /logout.htm"));
	}

	@Test
	public void theViewsToolbarGoesBackForwardHomeAndReloads() throws Exception {
		load("launch.txt", "127.0.0.31 | protocol=http | port=18031", "127.0.0.33 | protocol=http | port=18033");
		serve("127.0.0.33", 18033, "secret1");
		selectDevices("W1");
		menuLater(tree(), "Launch to Device");
		waitFor("the device's page", () -> requests.contains("127.0.0.33 / signed in"));
		IViewPart view = ui(() -> page().findViewReference(BrowserLaunchToDeviceView.BROWSER_VIEW_ID, "W1").getView(false));
		Browser browser = launchedBrowser(18033);
		// Each page is in the history once the other way becomes possible; each load of the launched
		// page is one signed-in request.
		waitFor("the link followed", () -> ui(() -> browser.execute("document.links[0].click()")));
		waitFor("the linked page", () -> ui(() -> browser.getUrl().endsWith("/next.htm") && browser.isBackEnabled()));
		toolItem(view, "Back");
		waitFor("the first page", () -> ui(() -> browser.getUrl().endsWith(":18033/") && browser.isForwardEnabled()));
		toolItem(view, "Forward");
		waitFor("the linked page", () -> ui(() -> browser.getUrl().endsWith("/next.htm") && browser.isBackEnabled()));
		// Loads counted after Back and Forward, so Home and Refresh must each add exactly one:
		// with 2 before, Home gives 3 and Refresh 4.
		long loads = Collections.frequency(requests, "127.0.0.33 / signed in");
		toolItem(view, "Home");
		waitFor("the launched page", () -> ui(() -> browser.getUrl().endsWith(":18033/"))
				&& Collections.frequency(requests, "127.0.0.33 / signed in") == loads + 1);
		toolItem(view, "Refresh");
		waitFor("the page loaded again", () -> Collections.frequency(requests, "127.0.0.33 / signed in") == loads + 2);
	}

	@Test
	public void theDevicesCredentialsGoToItsOwnHostOnly() throws Exception {
		load("launch.txt", "127.0.0.31 | protocol=http | port=18031", "127.0.0.36 | protocol=http | port=18036");
		serve("127.0.0.36", 18036, "secret1");
		serve("127.0.0.34", 18034, "secret1");
		selectDevices("W1");
		menuLater(tree(), "Launch to Device");
		waitFor("the device's page", () -> requests.contains("127.0.0.36 / signed in"));
		Browser browser = launchedBrowser(18036);
		// The user follows the page's link to another host and cancels the log-in that host asks for,
		// which the view left to the user.
		List<AuthenticationEvent> asked = new CopyOnWriteArrayList<>();
		// Any log-in the browser asks for is recorded and cancelled.
		ui(() -> browser.addAuthenticationListener(event -> {
			asked.add(event);
			event.doit = false;
		}));
		waitFor("the link followed", () -> ui(() -> browser.execute("document.links[1].click()")));
		waitFor("the other host's log-in", () -> requests.contains("127.0.0.34 /") && !asked.isEmpty());
		// That host got a request, but never with credentials, so the device's credentials were
		// not sent to it.
		assertFalse(requests.contains("127.0.0.34 / signed in"));
	}

	@Test
	public void aPodSignsInThroughItsAppliancesAddressWithTheCredentialsAsTheyAre() throws Exception {
		INetworkSettingsService network = PlatformUI.getWorkbench().getService(INetworkSettingsService.class);
		// Pod B5_P1 sits on appliance B5, whose password holds an ampersand and a space; B9 is an
		// appliance with no ip.
		load("launch.txt", line -> true,
				"bot | id=B5 | label=UPS appliance | ip=127.0.0.35 | notes=APC | protocol=http | port=18035 | username=ops | password=p&ss word",
				"pod | id=B5_P1 | bot=B5 | label=Appliance pod",
				"bot | id=B9 | label=Unreachable appliance | notes=APC | protocol=http | port=80 | username=ops | password=secret");
		serve("127.0.0.35", 18035, "secret1");
		selectDevices("B5_P1");
		menuLater(tree(), "Launch to Device");
		// Launching the pod sends the browser to the appliance's address with a /logon.htm request
		// and a query.
		waitFor("the sign-in page", () -> requests.stream().anyMatch(r -> r.startsWith("127.0.0.35 /logon.htm?")));
		String signIn = requests.stream().filter(r -> r.startsWith("127.0.0.35 /logon.htm?")).findFirst().orElseThrow();
		// the parameters as the device reads them
		List<String> parameters = Stream.of(signIn.substring(signIn.indexOf('?') + 1).split("&"))
				.map(p -> URLDecoder.decode(p, StandardCharsets.UTF_8)).toList();
		assertEquals(List.of("user=ops", "pass=p&ss word"), parameters.subList(0, 2));
		// no address, no URL to sign in with
		assertNull(DeviceHelper.getDeviceLaunchString(network, devices.getDevice("B9"), true));
	}

	@Test
	public void aDeviceWithNoAddressCannotBeOpened() {
		selectDevices("B9");
		// DefaultSelection on the tree acts like a double-click; it is queued because the error
		// dialog it raises blocks the UI thread.
		display().asyncExec(() -> tree().notifyListeners(SWT.DefaultSelection, null));
		closeError(Messages.notAddressableDeviceError);
		assertNull(ui(() -> page().findViewReference(BrowserLaunchToDeviceView.BROWSER_VIEW_ID, "B9")));
	}

	@Test
	public void theAddressGoesThroughTheServersProxyForPrivateDevicesAndSignsInOnlyWithPermission() throws Exception {
		INetworkSettingsService network = PlatformUI.getWorkbench().getService(INetworkSettingsService.class);
		load("launch.txt", "signedin=false", "signedin=true", "enabled=false", "enabled=true");
		String proxied = Base64.getUrlEncoder().withoutPadding().encodeToString(
				(CentralServer.getInstance().getSessionId() + "|127.0.0.32:18032").getBytes(StandardCharsets.UTF_8));
		assertEquals("http://127.0.0.1:18030/privateproxy/" + proxied + "/",
				DeviceHelper.getDeviceLaunchString(network, devices.getDevice("W2"), true));
	}

	@Test
	public void advancedViewRunsTheProgramForTheDevice() throws Exception {
		// Removing the file first keeps a leftover from an earlier run from satisfying the wait
		// for the new arguments.
		Files.deleteIfExists(AV_ARGS);
		selectDevices("W1");
		menuLater(tree(), "Advanced View");
		assertEquals(List.of("-s", "http://127.0.0.31:18031/"), advancedViewArgs());
	}

	@Test
	public void advancedViewGoesThroughTheServersProxyForPrivateDevicesAndNeedsAPath() throws Exception {
		load("launch.txt", "enabled=false", "enabled=true");
		Files.deleteIfExists(AV_ARGS);
		selectDevices("W2");
		menuLater(tree(), "Advanced View");
		// For the private device, the server's address, user and password follow the device URL.
		assertEquals(List.of("-s", "http://127.0.0.32:18032/", "-c", "127.0.0.1", "-u", "console", "-e", "secret"),
				advancedViewArgs());

		// A blank program path must raise the launch error with the blankAvPath message.
		PlatformUI.getPreferenceStore().setValue(AV_PATH, "");
		menuLater(tree(), "Advanced View");
		closeError(Messages.blankAvPath);
	}

	@Test
	public void theDeviceBrowserShowsTheSelectedDevicesAddress() throws Exception {
		ui(() -> page().showView("com.obmenix.isxc.device.ui.views.devicebrowserview"));
		selectDevices("W1");
		Browser browser = ui(() -> find(page().getWorkbenchWindow().getShell(), Browser.class, b -> true));
		// The browser follows the All Devices selection; B9, having no address, gets about:blank.
		waitFor("the device's page", () -> browser.getUrl().contains("127.0.0.31"));
		selectDevices("B9");
		waitFor("a blank page for a device with no address", () -> browser.getUrl().equals("about:blank"));
	}

	/**
	 * The launched view's own browser, once it shows the device's address with the port: the Device
	 * Browser view, left open by another test, has one too, and the request reaches the server
	 * before the browser shows the address.
	 */
	private static Browser launchedBrowser(int port) {
		// Matches only browsers showing this port, which keeps the Device Browser view's browser
		// out.
		Predicate<Browser> launched = b -> b.getUrl().contains(":" + port + "/");
		waitFor("the device's address in the view", () -> !all(page().getWorkbenchWindow().getShell(), Browser.class, launched).isEmpty());
		// The wait above ensures a match exists when find runs.
		return ui(() -> find(page().getWorkbenchWindow().getShell(), Browser.class, launched));
	}

	/** Clicks the item of the view's toolbar with the tool tip. */
	private static void toolItem(IViewPart view, String tip) {
		// The toolbar manager is cast to ToolBarManager to reach its ToolBar; orElseThrow fails
		// when no item has the tip, and Selection is sent straight to the item.
		ui(() -> Stream.of(((ToolBarManager) view.getViewSite().getActionBars().getToolBarManager()).getControl().getItems())
				.filter(i -> tip.equals(i.getToolTipText())).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event()));
	}

	/** Closes the launch error dialog, which must show the message. */
	private static void closeError(String message) {
		Shell dialog = shell(Messages.errorLaunchingTitle);
		// Looks for a Label holding exactly the expected message before the dialog is closed.
		ui(() -> find(dialog, Label.class, label -> message.equals(label.getText())));
		press(dialog, "OK");
	}

	private List<String> advancedViewArgs() {
		// File.length is 0 for a missing file too, so this waits until the program has written
		// something.
		waitFor("the program's arguments", () -> AV_ARGS.toFile().length() > 0);
		try {
			return Files.readAllLines(AV_ARGS);
		} catch (IOException e) {
			// The IOException becomes an AssertionError so the test fails without a checked
			// exception on this helper.
			throw new AssertionError(e);
		}
	}

	/** Serves a device page that asks for the user ops with the password. */
	private void serve(String address, int port, String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
		// The exact Authorization value a Basic client sends for user ops with this password.
		String signedIn = "Basic " + Base64.getEncoder().encodeToString(("ops:" + password).getBytes());
		server.createContext("/", exchange -> {
			boolean ok = signedIn.equals(exchange.getRequestHeaders().getFirst("Authorization"));
			// String.valueOf turns a missing User-Agent into "null" instead of failing on null.
			boolean fromBrowser = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")).contains("WebKit");
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(address + " " + exchange.getRequestURI().getPath() + (query != null ? "?" + query : "")
					+ (ok && fromBrowser ? " signed in" : ""));
			// links[0] is the relative next.htm and links[1] the absolute link to another host,
			// which the tests click by index.
			byte[] page = "<html><body><a href='next.htm'>UPS</a> <a href='http://127.0.0.34:18034/'>Support</a></body></html>".getBytes();
			// Without the right credentials the reply is 401 with a Basic challenge, which makes
			// the browser sign in.
			if (!ok) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"UPS\"");
			}
			exchange.sendResponseHeaders(ok ? 200 : 401, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// Recorded only after start, so tearDown stops servers that are running.
		servers.add(server);
	}

	private Tree tree() {
		return viewer.getTree();
	}
}
