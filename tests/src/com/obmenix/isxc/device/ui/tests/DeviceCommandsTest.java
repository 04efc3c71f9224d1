/*
 * Drives the All Devices context-menu commands end to end: each test reopens the view on
 * devices.txt, selects devices by id, starts a menu entry and answers the dialogs it raises, then
 * checks both IDeviceService and the TreeViewer. setUp fetches the viewer that tree(), cell() and
 * the assertions share, so it must run before any of them. When a button press opens another modal
 * dialog, that press is queued with display().asyncExec, and the test thread then finds the new
 * dialog by its title and answers it. settle() comes before assertions on state that the commands
 * update.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.IWebLaunchProperty;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.Before;
import org.junit.Test;

/** The device commands of All Devices' context menu. */
public class DeviceCommandsTest {
	/**
	 * JUnit makes a new instance for each test, so the service is looked up once per test.
	 */
	private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
	private TreeViewer viewer;

	@Before
	public void setUp() throws Exception {
		IViewPart view = reopen(AllDevicesView.ID, "devices.txt");
		// The viewer is read on the UI thread through the view's adapter, since SWT widgets may
		// only be touched there.
		viewer = ui(() -> view.getAdapter(TreeViewer.class));
	}

	@Test
	public void deletesTheSelectedDevicesAfterConfirmation() {
		// The Device objects are kept because getDevice returns null once they are deleted, yet
		// testFindItem still needs them to prove their rows are gone.
		List<Device> doomed = selectDevices("S1_D1", "S1_D4");
		menuLater(tree(), "Delete Devices");
		press(shell(Messages.confirmationDialogTitle), "OK");
		settle();
		assertNull(devices.getDevice("S1_D1"));
		assertNull(devices.getDevice("S1_D4"));
		// testFindItem returning null for both objects means no tree item still maps to either
		// deleted device.
		assertTrue(ui(() -> viewer.testFindItem(doomed.get(0)) == null && viewer.testFindItem(doomed.get(1)) == null));
	}

	@Test
	public void theDeleteKeySkipsPodsAndVirtualDevices() {
		selectDevices("B2", "B1_P1", "S1_P1");
		// The command is disabled for this mixed selection, yet the Delete key still runs: only B2
		// goes away and the two pods stay.
		assertFalse(isEnabled("com.obmenix.isxc.device.ui.deletedevicecommand"));
		deleteKeyLater(tree());
		press(shell(Messages.confirmationDialogTitle), "OK");
		settle();
		assertNull(devices.getDevice("B2"));
		assertNotNull(devices.getDevice("B1_P1"));
		assertNotNull(devices.getDevice("S1_P1"));
	}

	@Test
	public void scansTheSelectedDevicesNow() {
		long before = System.currentTimeMillis();
		// The 5 ms pause makes a contact recorded by the scan strictly later than before, even at
		// millisecond resolution.
		sleep(5);
		selectDevices("S1_D1", "B1");
		menuLater(tree(), "Scan Now");
		press(shell(Messages.scanNowTitle), "OK");
		assertTrue(CentralServer.getInstance().devices().getLastContact("S1_D1") > before);
		assertTrue(CentralServer.getInstance().devices().getLastContact("B1") > before);
		// S1_D4 was not selected, so its last contact must stay older than the start of the test.
		assertTrue(CentralServer.getInstance().devices().getLastContact("S1_D4") < before);
	}

	@Test
	public void savesLaunchSettingsForTheSelectedDevicesOnceThePasswordsMatch() {
		selectDevices("S1_D1", "S1_D4");
		menuLater(tree(), "Launch Settings...");
		Shell dialog = shell(Messages.configureDeviceSettings);
		// Only editable Text fields are kept, so indexes 0, 1 and 2 are the user name, the
		// password and its confirmation, as the later assertions read them.
		List<Text> texts = ui(() -> all(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0));
		ui(() -> {
			find(dialog, Spinner.class, s -> true).setSelection(8080);
			texts.get(0).setText("ops");
			texts.get(1).setText("pw1");
			texts.get(2).setText("pw2");
		});
		// OK is queued because the mismatch error it raises blocks the UI thread; the test thread
		// closes that error by its title.
		display().asyncExec(() -> press(dialog, "OK"));
		press(shell(Messages.passwordMatchErrorTitle), "OK");
		ui(() -> texts.get(2).setText("pw1"));
		display().asyncExec(() -> press(dialog, "OK"));
		// With matching passwords over plain HTTP, OK raises the insecure-password prompt;
		// answering No must leave the settings dialog open.
		press(shell(Messages.unsecurePasswordTitle), "No");
		assertFalse(disposed(dialog));

		// After choosing HTTPS, OK is pressed directly, and both selected devices must then hold
		// the same protocol, port, user and password.
		press(dialog, Messages.https);
		press(dialog, "OK");
		settle();
		for (String id : List.of("S1_D1", "S1_D4")) {
			IWebLaunchProperty launch = devices.getDevice(id).getWebLaunchProperty();
			assertEquals(IWebLaunchProperty.Protocol.HTTPS, launch.getProtocol());
			assertEquals(8080, launch.getPort());
			assertEquals("ops", launch.getUsername());
			assertEquals("pw1", launch.getPassword());
		}
	}

	@Test
	public void changesADevicesTypeAndBackToTheDefault() {
		selectDevices("S1_D1");
		assertEquals("SNMP device", cell("S1_D1", Messages.deviceColumnsInfoType));
		chooseType("UPS");
		assertEquals("UPS", devices.getDevice("S1_D1").getType());
		// The model is checked at once, but the tree cell is polled because the view refreshes
		// afterwards.
		waitFor("the new type in the view", () -> "UPS".equals(cell("S1_D1", Messages.deviceColumnsInfoType)));

		// Choosing the default entry restores "SNMP device", the type shown before the change.
		chooseType(Messages.defaultDeviceType);
		assertEquals("SNMP device", devices.getDevice("S1_D1").getType());
	}

	@Test
	public void setsAPodsCustomLabelButRefusesAnEmptyOne() {
		selectDevices("B1_P1");
		menuLater(tree(), "Device Label...");
		Shell dialog = shell(Messages.configureDeviceLabelProperties);
		Text label = ui(() -> find(dialog, Text.class, t -> true));
		ui(() -> {
			// The default-label button is toggled first and the field emptied after, so an empty
			// custom label is what OK submits.
			click(find(dialog, Button.class, b -> b.getText().equals(Messages.useDefaultDeviceLabel)));
			label.setText("");
		});
		AtomicBoolean refused = new AtomicBoolean();
		display().asyncExec(() -> press(dialog, "OK"));
		// This runnable runs inside the message box's own event loop, so a MessageBox class on the
		// call stack proves the refusal is showing; Enter down and up are then posted to close it.
		display().asyncExec(() -> {
			// the error is a native message box: Enter closes it
			refused.set(StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().endsWith("MessageBox"))));
			Event enter = new Event();
			enter.type = SWT.KeyDown;
			enter.keyCode = SWT.CR;
			enter.character = SWT.CR;
			display().post(enter);
			// The same Event object is reused: only its type changes from KeyDown to KeyUp.
			enter.type = SWT.KeyUp;
			display().post(enter);
		});
		settle();
		assertTrue(refused.get());
		assertFalse(disposed(dialog));
		// The refused OK left the pod's label unchanged.
		assertEquals("Rack 1 pod", devices.getDevice("B1_P1").getLabel());

		ui(() -> label.setText("Rack 1 front"));
		press(dialog, "OK");
		settle();
		assertEquals("Rack 1 front", devices.getDevice("B1_P1").getLabel());
		assertEquals("Rack 1 front", cell("B1_P1", Messages.deviceColumnsInfoLabel));
	}

	@Test
	public void showsTheMenusDeviceInAllDevicesOfTheMonitoringPerspective() {
		List<Device> shown = selectDevices("S1_D1");
		// a right click leaves All Devices active with the device selected: the listener tells that the handler ran through
		AtomicBoolean ran = new AtomicBoolean();
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// Only postExecuteSuccess records anything; the other callbacks are left empty.
		IExecutionListener listener = new IExecutionListener() {
			@Override
			public void postExecuteSuccess(String commandId, Object result) {
				ran.set(true);
			}

			@Override
			public void postExecuteFailure(String commandId, ExecutionException exception) {
			}

			@Override
			public void preExecute(String commandId, ExecutionEvent event) {
			}

			@Override
			public void notHandled(String commandId, NotHandledException exception) {
			}
		};
		commands.addExecutionListener(listener);
		menuLater(tree(), "Show in Monitoring Perspective");
		waitFor("the command done", ran::get);
		// The listener is removed after the wait so it stays registered on the workbench's command
		// service no longer than this test.
		commands.removeExecutionListener(listener);
		assertEquals("com.obmenix.isxc.monitoring.monitoringperspective", ui(() -> page().getPerspective().getId()));
		assertEquals(AllDevicesView.ID, ui(() -> page().getActivePart().getSite().getId()));
		// The selection must still be exactly the devices selected before the command ran.
		assertEquals(shown, ui(() -> viewer.getStructuredSelection().toList()));
	}

	/**
	 * Opens the type dialog for the current selection, puts the type text into its only combo,
	 * presses OK and waits with settle().
	 */
	private void chooseType(String type) {
		menuLater(tree(), "Device Type...");
		Shell dialog = shell(Messages.configureDeviceTypeSettings);
		ui(() -> find(dialog, Combo.class, c -> true).setText(type));
		press(dialog, "OK");
		settle();
	}

	/** The device's text in the column with the header. */
	private String cell(String id, String header) {
		// column maps the header to a column index; the device must be shown in the tree, since a
		// missing item makes getText fail on null.
		return ui(() -> ((TreeItem) viewer.testFindItem(devices.getDevice(id))).getText(column(tree(), header)));
	}

	private Tree tree() {
		return viewer.getTree();
	}
}
