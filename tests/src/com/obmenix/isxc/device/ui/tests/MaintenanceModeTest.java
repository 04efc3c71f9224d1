/*
 * Exercises maintenance mode through its commands and dialogs against the stub server: entering or
 * leaving now, scheduling an entrance and an exit, and the schedules view with its devices, edit
 * and delete dialogs. Before each test, setUp hides the three views and reloads maintenance.txt,
 * which holds the exit schedules M1 (admin's) and M2 (operator's). Selections are set through a
 * view's selection provider, a command is then run with executeLater, and its dialog is found by
 * title. refused checks that a bad time is rejected, and results are read back from IDeviceService
 * after settle or waitFor.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.isxc.device.ui.views.MaintenanceModeSchedulesView;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.varlib.model.devices.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/** Maintenance mode now and scheduled, the schedules view and its dialogs. */
public class MaintenanceModeTest {
	/**
	 * Command ids for executeLater and isEnabled; DELETE is used under the id exactly as it
	 * stands.
	 */
	private static final String ENTER = "com.obmenix.isxc.device.ui.scheduleentermaintenancemodecommand";
	private static final String EXIT = "com.obmenix.isxc.device.ui.scheduleexitmaintenancemodecommand";
	private static final String DEVICES = "com.obmenix.isxc.device.ui.viewdevicesmaintenancemodeschedulecommand";
	private static final String EDIT = "com.obmenix.isxc.device.ui.editmaintenancemodeschedulecommand";
	private static final String DELETE = "com.obmenix.isxc.device.ui.deletemaintenancemodeschedulehandler";

	private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);

	@Before
	public void setUp() throws Exception {
		ui(() -> {
			// Hiding these views means any view that is shown later is created again on the
			// reloaded data.
			for (String id : Arrays.asList(MaintenanceModeSchedulesView.ID, AllDevicesView.ID, DeviceGroupView.ID)) {
				page().hideView(page().findView(id));
			}
		});
		load("maintenance.txt");
	}

	@Test
	public void putsAGroupsDevicesIntoMaintenanceModeNow() {
		// Selecting group G1 in the group view makes ENTER act on its devices, so S1_D1 and S1_D2
		// both enter maintenance mode.
		select(DeviceGroupView.ID, PlatformUI.getWorkbench().getService(IDeviceGroupService.class).getGroups().get("G1"));
		executeLater(ENTER);
		Shell dialog = shell(Messages.enterMaintenanceModeDialogTitle);
		ui(() -> {
			click(radio(dialog, Messages.enterMaintenanceMode, Messages.maintenanceModeNow));
			comment(dialog).setText("Rewiring");
		});
		press(dialog, "OK");
		waitFor("the group's devices in maintenance mode", () -> device("S1_D1").getMaintenanceMode() && device("S1_D2").getMaintenanceMode());

		showView(AllDevicesView.ID);
		Tree tree = ui(() -> named(page().getWorkbenchWindow().getShell(), Tree.class, "devicetable"));
		waitFor("maintenance mode shown in All Devices", () -> {
			// The column is found by its header on every poll, and the row is matched by identity
			// with the service's device. Maintenance mode must show as yes, in an italic font.
			int column = column(tree, Messages.deviceColumnsInfoMaintenanceMode);
			TreeItem item = Arrays.stream(tree.getItems()).filter(i -> i.getData() == device("S1_D1")).findFirst().orElseThrow();
			return Messages.yes.equals(item.getText(column)) && (item.getFont(column).getFontData()[0].getStyle() & SWT.ITALIC) != 0;
		});
	}

	@Test
	public void schedulesAnEntranceWithAnExitButRefusesAnExitBeforeIt() {
		selectDevices("S1_D1", "S1_D2");
		executeLater(ENTER);
		Shell dialog = shell(Messages.enterMaintenanceModeDialogTitle);
		refused(dialog); // no entrance chosen
		// The pickers come in date-and-time pairs: 0 and 1 set the entrance, and 2 and 3 set the
		// exit.
		List<DateTime> pickers = ui(() -> all(dialog, DateTime.class, d -> true));
		ui(() -> {
			click(radio(dialog, Messages.enterMaintenanceMode, Messages.maintenanceModeInTheFuture));
			click(radio(dialog, Messages.exitMaintenanceMode, Messages.maintenanceModeInTheFuture));
			// An exit 60 minutes ahead comes before an entrance 120 minutes ahead, so the dialog
			// must refuse it.
			setTime(pickers.get(0), pickers.get(1), 120);
			setTime(pickers.get(2), pickers.get(3), 60);
		});
		refused(dialog);
		// Between the data's exits at +2h and +3h, so the time alone finds the new one.
		long exit = ui(() -> setTime(pickers.get(2), pickers.get(3), 150));
		press(dialog, "OK");
		settle();

		// The loaded data holds only exit schedules, so the one entrance schedule is the new one.
		MaintModeScheduleEntry entrance = devices.getEntranceMaintModeSchedules().iterator().next();
		assertEquals(Arrays.asList("S1_D1", "S1_D2"), ids(entrance));
		// Fire times are compared in whole seconds; setTime already zeroes the seconds and
		// milliseconds of the expected time.
		MaintModeScheduleEntry leave = devices.getExitMaintModeSchedules().stream().filter(s -> s.getNextFireTime() / 1000 == exit / 1000)
				.findFirst().orElseThrow();
		assertEquals(Arrays.asList("S1_D1", "S1_D2"), ids(leave));
		// Four rows means the two loaded exits plus the new entrance and exit. The view was hidden
		// in setUp, so its presence shows that scheduling opened it.
		waitFor("the schedules view with the new schedules",
				() -> page().findView(MaintenanceModeSchedulesView.ID) != null && table().getItemCount() == 4);
	}

	@Test
	public void takesDevicesOutNowButWarnsPastTheLicenceAllowance() {
		// A single device leaves without trouble. Two devices at once go past the licence
		// allowance: the count warning appears and both stay in maintenance mode.
		exitNow("S1_D3");
		waitFor("PDU 1 out of maintenance mode", () -> !device("S1_D3").getMaintenanceMode());

		exitNow("S1_D4", "S1_D6");
		press(shell(Messages.maintenanceModeLicenseCountTitle), "OK");
		assertTrue(device("S1_D4").getMaintenanceMode() && device("S1_D6").getMaintenanceMode());
	}

	@Test
	public void tellsWhenTheServerFailsToPutDevicesInOrTakeThemOutNow() {
		// The failure is switched off in finally, because the stub server instance outlives the
		// test and a failed assertion would otherwise leave it failing for later tests.
		CentralServer.getInstance().devices().failMaintenanceMode(new IllegalStateException("The server cannot be reached"));
		try {
			selectDevices("S1_D1");
			executeLater(ENTER);
			Shell dialog = shell(Messages.enterMaintenanceModeDialogTitle);
			ui(() -> click(radio(dialog, Messages.enterMaintenanceMode, Messages.maintenanceModeNow)));
			press(dialog, "OK");
			failed(Messages.enterMaintenanceModeFailedMessage);

			exitNow("S1_D3");
			failed(Messages.exitMaintenanceModeFailedMessage);
		} finally {
			CentralServer.getInstance().devices().failMaintenanceMode(null);
		}
	}

	@Test
	public void addsDevicesToAnExitScheduleButRefusesAPastTime() {
		selectDevices("S1_D4");
		executeLater(EXIT);
		Shell dialog = shell(Messages.exitMaintenanceModeDialogTitle);
		List<DateTime> pickers = ui(() -> all(dialog, DateTime.class, d -> true));
		ui(() -> {
			// Sixty minutes in the past is refused. Choosing add-to-existing then succeeds and
			// merges S1_D4 into M1, whose devices become S1_D3, S1_D4 and S1_D6.
			click(button(dialog, Messages.maintenanceModeInTheFuture));
			setTime(pickers.get(0), pickers.get(1), -60);
		});
		refused(dialog);
		ui(() -> click(button(dialog, Messages.maintenanceModeAddToExisitigSchedule)));
		press(dialog, "OK");
		settle();
		assertEquals(Arrays.asList("S1_D3", "S1_D4", "S1_D6"), ids(schedule("M1")));
	}

	@Test
	public void listsTheSchedulesAndFollowsTheServer() {
		showView(MaintenanceModeSchedulesView.ID);
		// Each row reads type, device count, comment and owner, as joined by rows().
		assertEquals(Arrays.asList("Exit 2 Firmware done admin", "Exit 1 Rack 2 work operator"), rows());
		// The entrance 2 s ahead shows up, fires, and leaves the view with its two rows again and
		// S1_D5 in maintenance mode.
		devices.scheduleMaintenanceModeEntrance(Arrays.asList(device("S1_D5")), System.currentTimeMillis() + 2000, "Soon");
		waitFor("the new schedule", () -> rows().contains("Enter 1 Soon admin"));
		waitFor("the schedule fired and gone", () -> rows().size() == 2);
		assertTrue(device("S1_D5").getMaintenanceMode());
	}

	@Test
	public void showsAScheduleDevicesAndRemovesSome() {
		select(MaintenanceModeSchedulesView.ID, schedule("M1"));
		executeLater(DEVICES);
		Shell dialog = shell(Messages.mmViewDevicesTitle);
		Tree tree = ui(() -> find(dialog, Tree.class, t -> true));
		// Removing the ticked device asks for confirmation and then shows a progress shell. The
		// wait covers both the tree shrinking to one item and that shell closing.
		ui(() -> check(tree.getItem(0)));
		display().asyncExec(() -> press(dialog, "Remove"));
		press(shell(Messages.confirmationDialogTitle), "OK");
		waitFor("one device left and the progress closed", () -> tree.getItemCount() == 1
				&& Arrays.stream(display().getShells()).noneMatch(s -> s.getText().equals(Messages.mmViewDevicesRemoveProgressMessages)));
		assertEquals(1, schedule("M1").getDeviceIds().size());

		// Deleting another schedule leaves the dialog open, while deleting M1 closes it along with
		// its schedule.
		devices.deleteMaintenanceModeSchedule(schedule("M2"));
		settle();
		assertFalse(disposed(dialog));
		devices.deleteMaintenanceModeSchedule(schedule("M1"));
		waitFor("the dialog closed with its schedule", () -> dialog.isDisposed());
	}

	@Test
	public void filtersAScheduleDevicesForAUserWhoDoesNotOwnIt() throws IOException {
		// The pairs move sign-in to the operator, who does not own M1, so the dialog filters a
		// schedule owned by someone else.
		load("maintenance.txt", "| signedin=true", "", "name=operator", "name=operator | signedin=true");
		select(MaintenanceModeSchedulesView.ID, schedule("M1"));
		executeLater(DEVICES);
		Shell dialog = shell(Messages.mmViewDevicesTitle);
		Tree tree = ui(() -> find(dialog, Tree.class, t -> true));
		List<RuntimeException> errors = new ArrayList<>();
		ui(() -> {
			// what typing throws goes here instead of the workbench's log
			Consumer<RuntimeException> handler = display().getRuntimeExceptionHandler();
			display().setRuntimeExceptionHandler(errors::add);
			try {
				find(dialog, Text.class, t -> true).setText("PDU 3");
			} finally {
				display().setRuntimeExceptionHandler(handler);
			}
		});
		// Typing the filter must throw nothing, and PDU 3 must match exactly one row.
		assertEquals(Arrays.asList(), errors);
		assertEquals(1, (int) ui(() -> tree.getItemCount()));
		press(dialog, "Close");
	}

	@Test
	public void editsAScheduleTimeAndCommentButRefusesAPastTime() {
		select(MaintenanceModeSchedulesView.ID, schedule("M1"));
		executeLater(EDIT);
		Shell dialog = shell(Messages.mmScheduleEditTimeCommentTitle);
		List<DateTime> pickers = ui(() -> all(dialog, DateTime.class, d -> true));
		// Ten minutes in the past is refused, and the dialog stays open.
		ui(() -> setTime(pickers.get(0), pickers.get(1), -10));
		refused(dialog);
		// The comment and the new time are set in one UI call, so the returned value is exactly
		// the time the pickers hold.
		long time = ui(() -> {
			comment(dialog).setText("Moved");
			return setTime(pickers.get(0), pickers.get(1), 300);
		});
		press(dialog, "OK");
		waitFor("the new comment in the view", () -> rows().contains("Exit 2 Moved admin"));
		// Exact equality holds because setTime returns the time with seconds and milliseconds
		// already set to zero.
		assertEquals(time, schedule("M1").getNextFireTime());
	}

	@Test
	public void deletesSchedulesByKeyAndCommandAfterConfirmation() {
		select(MaintenanceModeSchedulesView.ID, schedule("M2"));
		// The Delete key on the table and the DELETE command both confirm with
		// mmSchedulesViewDeleteTitle before removing.
		deleteKeyLater(ui(() -> table()));
		press(shell(Messages.mmSchedulesViewDeleteTitle), "OK");
		settle();
		assertNull(schedule("M2"));

		select(MaintenanceModeSchedulesView.ID, schedule("M1"));
		executeLater(DELETE);
		press(shell(Messages.mmSchedulesViewDeleteTitle), "OK");
		waitFor("an empty view", () -> table().getItemCount() == 0);
	}

	@Test
	public void enablesTheCommandsForWhatIsSelected() {
		// S1_D1, not in maintenance mode, may only enter; S1_D3, already in it, may only exit; B1
		// allows neither.
		selectDevices("S1_D1");
		assertEquals(Arrays.asList(true, false), enabled(ENTER, EXIT));
		selectDevices("S1_D3");
		assertEquals(Arrays.asList(false, true), enabled(ENTER, EXIT));
		selectDevices("B1");
		assertEquals(Arrays.asList(false, false), enabled(ENTER, EXIT));

		// With an empty selection, all three schedule commands are disabled.
		select(MaintenanceModeSchedulesView.ID);
		assertEquals(Arrays.asList(false, false, false), enabled(DEVICES, EDIT, DELETE));
		select(MaintenanceModeSchedulesView.ID, schedule("M2")); // another user's: an administrator may edit it too
		assertEquals(Arrays.asList(true, true, true), enabled(DEVICES, EDIT, DELETE));
	}

	/**
	 * Runs the exit dialog with Now for the given devices and returns without waiting, so the
	 * caller waits for the result or answers the dialog that follows.
	 */
	private void exitNow(String... ids) {
		selectDevices(ids);
		executeLater(EXIT);
		Shell dialog = shell(Messages.exitMaintenanceModeDialogTitle);
		ui(() -> click(button(dialog, Messages.maintenanceModeNow)));
		press(dialog, "OK");
	}

	/** Checks that the error dialog tells the message, and closes it. */
	private static void failed(String message) {
		Shell error = shell(Messages.error);
		ui(() -> find(error, Label.class, l -> l.getText().equals(message)));
		press(error, "OK");
	}

	private static void select(String viewId, Object... elements) {
		IViewPart view = showView(viewId);
		// The selection goes through the view's selection provider, which the commands' enablement
		// follows. With no elements, the selection is empty.
		ui(() -> view.getSite().getSelectionProvider().setSelection(new StructuredSelection(elements)));
		settle();
	}

	/** Presses OK, answers the "Invalid Time" error and checks that the dialog stays open. */
	private static void refused(Shell dialog) {
		// OK is posted so this thread can find the Invalid Time error that OK opens.
		display().asyncExec(() -> press(dialog, "OK"));
		press(shell(Messages.maintenanceModeInvalidTimeErrorTitle), "OK");
		assertFalse(disposed(dialog));
	}

	/** Sets the pickers to now plus the minutes and returns that time, on the minute. */
	private static long setTime(DateTime date, DateTime time, int minutes) {
		// For example, at 10:17:42 with 150 minutes, the pickers get 12:47 and the value returned
		// is 12:47:00.000. Calendar's 0-based month is what DateTime.setDate expects.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		date.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		time.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		return c.getTimeInMillis();
	}

	private static Button button(Shell dialog, String label) {
		return find(dialog, Button.class, b -> b.getText().equals(label));
	}

	private static Button radio(Shell dialog, String group, String label) {
		// The enter and exit groups use the same radio labels, so the group title is what tells
		// them apart.
		return find(find(dialog, Group.class, g -> g.getText().equals(group)), Button.class, b -> b.getText().equals(label));
	}

	private static Text comment(Shell dialog) {
		// The first Text that is not read-only is taken as the comment field.
		return find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
	}

	private static Table table() {
		// The schedules table is recognised by its first column header in the workbench window.
		return find(page().getWorkbenchWindow().getShell(), Table.class,
				t -> t.getColumnCount() > 0 && t.getColumn(0).getText().equals(Messages.mmSchedulesViewTypeColumn));
	}

	/** The schedules view's rows: type, device count, comment and owner. */
	private static List<String> rows() {
		return ui(() -> {
			List<String> rows = new ArrayList<>();
			for (TableItem item : table().getItems()) {
				// Column 1 is not part of the joined row.
				rows.add(item.getText(0) + " " + item.getText(2) + " " + item.getText(3) + " " + item.getText(4));
			}
			return rows;
		});
	}

	private static List<Boolean> enabled(String... commandIds) {
		return Arrays.stream(commandIds).map(TestSupport::isEnabled).toList();
	}

	private Device device(String id) {
		return devices.getDevice(id);
	}

	private MaintModeScheduleEntry schedule(String id) {
		return devices.getMaintenanceModeSchedules().stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
	}

	private static List<String> ids(MaintModeScheduleEntry schedule) {
		// The ids are sorted, so the order in the server's list does not affect the comparison.
		return schedule.getDeviceIds().stream().map(nbVarVarID::getValue).sorted().toList();
	}
}
