/*
 * Drives the Recent Discoveries view and the dialogs its commands open against the stub central
 * server, then checks both the widgets and the entries the discovery service holds afterwards.
 * Before each test, setUp reopens the view on the devices.txt data and keeps its tree, which the
 * helpers read by IP range. A command is started with executeLater and its shell is then found by
 * title. A button that opens a further modal dialog is pressed through display().asyncExec, so the
 * test can go on to find and answer that dialog. The wizard keeps every page's controls alive, so
 * controls are looked up by visibility as well as by name or text.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.discovery.BotDiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.model.discovery.SnmpDiscoveryEntry;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.internal.dialogs.ImportDiscoveryEntriesDialog;
import com.obmenix.isxc.device.ui.views.RecentDiscoveriesView;
import com.obmenix.isxc.stubs.client.SettingsCommandHandler;
import com.obmenix.isxc.stubs.server.CentralServer;
import com.obmenix.isxc.stubs.server.Discoveries;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/** The Recent Discoveries view, the discovery wizard and commands, and the discovery status item. */
public class DiscoveriesTest {
	/**
	 * Command ids passed to executeLater and isEnabled; each must match the id the plugin
	 * contributes for that command.
	 */
	private static final String NEW = "com.obmenix.isxc.device.ui.newdiscoverycommand";
	private static final String START = "com.obmenix.isxc.device.ui.startdiscoverycommand";
	private static final String STOP = "com.obmenix.isxc.device.ui.stopdiscoverycommand";
	private static final String DELETE = "com.obmenix.isxc.device.ui.deletediscoverycommand";
	private static final String IMPORT = "com.obmenix.isxc.device.ui.importdiscoveriescommand";
	private static final String EXPORT = "com.obmenix.isxc.device.ui.exportdiscoveriescommand";

	/**
	 * Looked up when JUnit creates the instance for each test. entry() reads through it, and some
	 * tests create, start or delete entries through it directly instead of through the UI.
	 */
	private final IDeviceDiscoveryService discoveries = PlatformUI.getWorkbench().getService(IDeviceDiscoveryService.class);
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		tree = reopen(RecentDiscoveriesView.ID, "devices.txt", Tree.class, "discoveries");
	}

	@Test
	public void listsTheServersEntries() {
		// Cells by column index are range, a yes/no column, type, status, last run, group and
		// owner. For the entry that has run, column 4 is only checked not to read never, because
		// its time varies.
		List<String> d1 = cells("127.0.0.20-30");
		assertEquals(Arrays.asList("127.0.0.20-30", Messages.yes, Messages.snmpV1, Messages.done), d1.subList(0, 4));
		assertFalse(d1.get(4).equals(Messages.never));
		assertEquals(Arrays.asList("Power", Messages.serverAdmin), d1.subList(5, d1.size()));
		assertEquals(Arrays.asList("127.0.0.40-50", Messages.no, Messages.mgmtDevice, Messages.idle, Messages.never,
				Messages.discoveryDefaultGroupName, "operator"), cells("127.0.0.40-50"));
		// The menu separator has empty text, which is why an empty string sits between Delete and
		// Import in the expected list.
		List<String> menu = ui(() -> menuItems(tree.getMenu()).stream().map(MenuItem::getText).toList());
		assertEquals(Arrays.asList("New Discovery...", "Edit Discovery...", "Start Discovery", "Stop Discovery",
				"Delete Discovery", "", "Import Discoveries...", "Export Discoveries..."), menu);
	}

	@Test
	public void createsAnSnmpDiscoveryAndRunsItButRefusesABadRange() {
		executeLater(NEW);
		Shell wizard = shell(Messages.discoveryEntryWizard);
		// The wizard opens on the type page with SNMPv1 as the default, so pressing Next without
		// choosing leads to the page whose range field is named snmpv1IP.
		assertFalse(enabled(wizard, "Finish"));
		press(wizard, "Next >");
		Text range = ui(() -> shown(wizard, Text.class, t -> "snmpv1IP".equals(t.getData("name"))));
		ui(() -> range.setText("127.0.0"));
		assertEquals(Messages.badIpRangeMessage, ui(() -> currentPage(wizard).getErrorMessage()));
		assertFalse(enabled(wizard, "Next >"));

		ui(() -> range.setText("127.0.0.60-70"));
		press(wizard, "Next >");
		// Ticking the Power group on the group page is what makes the created entry carry the
		// group id G2.
		ui(() -> check(item(shown(wizard, Tree.class, t -> true), 0, "Power")));
		press(wizard, "Next >");
		assertTrue(enabled(wizard, "Finish"));
		press(wizard, "Finish");
		assertTrue(disposed(wizard));
		SnmpDiscoveryEntry created = (SnmpDiscoveryEntry) entry("127.0.0.60-70");
		assertEquals(SnmpVersion.V1, created.getVersion());
		assertEquals("G2", created.getDeviceGroupID());
		// Creating the entry also runs it, so both waits are needed to see its status pass through
		// running and then reach done.
		waitFor("the new entry running", () -> Messages.running.equals(cell("127.0.0.60-70", 3)));
		waitFor("its run done", () -> Messages.done.equals(cell("127.0.0.60-70", 3)));
	}

	@Test
	public void settingsPagesRefuseBadInput() {
		executeLater(NEW);
		Shell wizard = shell(Messages.discoveryEntryWizard);
		// The type radio is picked by its label; choose clears the other radios first.
		ui(() -> choose(wizard, Messages.snmpV3DiscoveryLabel));
		press(wizard, "Next >");
		ui(() -> shown(wizard, Text.class, t -> "snmpv3IP".equals(t.getData("name"))).setText("127.0.1.*"));
		// The user field is found by its default text, so it must be looked up before anything
		// changes it. An empty user gives v3UserError and disables Next.
		Text user = ui(() -> shown(wizard, Text.class, t -> Messages.defaultV3User.equals(t.getText())));
		ui(() -> user.setText(""));
		assertEquals(Messages.v3UserError, ui(() -> currentPage(wizard).getErrorMessage()));
		assertFalse(enabled(wizard, "Next >"));
		ui(() -> user.setText("monitor"));
		Text password = ui(() -> shown(wizard, Text.class, t -> "snmpv3authpassword".equals(t.getData("name"))));
		// Finish with this password opens the passwordMatchErrorTitle dialog and leaves the wizard
		// open; after 'long enough' is entered, Finish succeeds. The two Next presses reach the
		// scheduling page.
		ui(() -> password.setText("short"));
		press(wizard, "Next >");
		press(wizard, "Next >");
		ui(() -> click(shown(wizard, Button.class, b -> Messages.discoveryEnableScheduling.equals(b.getText()))));
		Combo repeat = ui(() -> shown(wizard, Combo.class, c -> "cronrepeat".equals(c.getData("name"))));
		// The repeat option at index 2 needs a weekday: Finish stays disabled until the Monday box
		// is ticked, and the saved cron is then 0 0 0 ? * MON.
		TestSupport.choose(repeat, 2);
		assertFalse(enabled(wizard, "Finish"));
		ui(() -> click(shown(wizard, Button.class, b -> "crondayMON".equals(b.getData("name")))));
		assertTrue(enabled(wizard, "Finish"));
		// After this click the new entry is not run on creation: its status settles at idle, not
		// running.
		ui(() -> click(shown(wizard, Button.class, b -> Messages.discoveryRunNow.equals(b.getText()))));
		// Finish is posted rather than pressed here, so this thread stays free to find and close
		// the error dialog that Finish opens.
		display().asyncExec(() -> press(wizard, "Finish"));
		press(shell(Messages.passwordMatchErrorTitle), "OK");
		assertFalse(disposed(wizard));
		// The refused Finish must not have created anything in the service.
		assertNull(entry("127.0.1.*"));

		ui(() -> password.setText("long enough"));
		press(wizard, "Finish");
		SnmpDiscoveryEntry created = (SnmpDiscoveryEntry) entry("127.0.1.*");
		assertEquals(SnmpVersion.V3, created.getVersion());
		assertEquals("monitor", created.getUser());
		assertEquals("0 0 0 ? * MON", created.getCron());
		waitFor("the new entry shown", () -> Messages.idle.equals(cell("127.0.1.*", 3)));
	}

	@Test
	public void editsAnApplianceEntryOnItsOwnPage() {
		// Double-clicking the appliance entry opens the wizard directly on its settings page,
		// where the ports field is recognised by its current value 80.
		Shell wizard = doubleClick("127.0.0.40-50");
		Text ports = ui(() -> shown(wizard, Text.class, t -> "80".equals(t.getText())));
		assertEquals("127.0.0.40-50", ui(() -> shown(wizard, Text.class, t -> "mgmtIP".equals(t.getData("name"))).getText()));
		// Port 21 is refused with badPortRangeMessage, while 8080 is accepted.
		ui(() -> ports.setText("21"));
		assertEquals(Messages.badPortRangeMessage, ui(() -> currentPage(wizard).getErrorMessage()));
		ui(() -> ports.setText("8080"));
		press(wizard, "Next >");
		press(wizard, "Finish");
		// settle lets the edit reach the service before the entry is read back.
		settle();
		BotDiscoveryEntry edited = (BotDiscoveryEntry) entry("127.0.0.40-50");
		// The edit keeps the entry's id D2 and its owner 2, and changes only the port range.
		assertEquals("D2", edited.getId());
		assertEquals("8080", edited.getPortRange());
		assertEquals("2", edited.getEntryOwnerID());
	}

	@Test
	public void editsAModbusEntryOnItsOwnPage() {
		// The Modbus entry is created through the service rather than the wizard; after settle the
		// view shows it, and its wizard reuses the snmpv1IP range field.
		ModbusDiscoveryEntry modbus = new ModbusDiscoveryEntry();
		modbus.setIpRange("127.0.0.85");
		discoveries.createDeviceDiscovery(modbus);
		settle();
		Shell wizard = doubleClick("127.0.0.85");
		assertEquals("127.0.0.85", ui(() -> shown(wizard, Text.class, t -> "snmpv1IP".equals(t.getData("name"))).getText()));
		press(wizard, "Cancel");
	}

	@Test
	public void createsADiscoveryForAUserWhoMayAddDevicesToNoGroup() throws Exception {
		// The string pairs move the signed-in mark from the admin line to the operator line, so
		// this test runs as user 2, whose group tree is empty.
		load("devices.txt", "admin=true | signedin=true", "admin=true", "id=2 | name=operator |", "id=2 | name=operator | signedin=true |");
		executeLater(NEW);
		Shell wizard = shell(Messages.discoveryEntryWizard);
		press(wizard, "Next >");
		ui(() -> shown(wizard, Text.class, t -> "snmpv1IP".equals(t.getData("name"))).setText("127.0.0.60-70"));
		press(wizard, "Next >");
		// With no group to offer, Finish is still enabled, and the entry is saved with a null
		// group and the operator as owner.
		assertEquals(0, ui(() -> shown(wizard, Tree.class, t -> true).getItemCount()).intValue());
		assertTrue(enabled(wizard, "Finish"));
		press(wizard, "Finish");
		assertTrue(disposed(wizard));
		DiscoveryEntry created = entry("127.0.0.60-70");
		assertNull(created.getDeviceGroupID());
		assertEquals("2", created.getEntryOwnerID());
	}

	@Test
	public void deletesEntriesAfterConfirmation() {
		// Delete is disabled until an entry is selected. Both the Delete key and the command ask
		// for confirmation: Cancel keeps the entry, and OK removes it, leaving one row.
		assertFalse(isEnabled(DELETE));
		select("127.0.0.40-50");
		assertTrue(isEnabled(DELETE));
		deleteKeyLater(tree);
		press(shell(Messages.confirmationDialogTitle), "Cancel");
		assertNotNull(entry("127.0.0.40-50"));

		executeLater(DELETE);
		press(shell(Messages.confirmationDialogTitle), "OK");
		settle();
		assertNull(entry("127.0.0.40-50"));
		assertEquals(1, ui(() -> tree.getItemCount()).intValue());
	}

	@Test
	public void startsAndStopsDiscoveries() {
		// Start and Stop are enabled in turn depending on whether the selected entry is running. A
		// stopped run shows canceled and leaves last run at never, while a completed run sets last
		// run.
		select("127.0.0.40-50");
		assertTrue(isEnabled(START));
		assertFalse(isEnabled(STOP));
		executeLater(START);
		waitFor("running", () -> Messages.running.equals(cell("127.0.0.40-50", 3)));
		assertTrue(isEnabled(STOP));
		assertFalse(isEnabled(START));
		executeLater(STOP);
		waitFor("cancelled", () -> Messages.canceled.equals(cell("127.0.0.40-50", 3)));
		assertEquals(Messages.never, cell("127.0.0.40-50", 4));

		executeLater(START);
		waitFor("done", () -> Messages.done.equals(cell("127.0.0.40-50", 3)));
		assertFalse(Messages.never.equals(cell("127.0.0.40-50", 4)));
	}

	@Test
	public void statusItemCountsRunningDiscoveriesAndOpensTheView() {
		// Hiding the view shows that the status item keeps counting without it, and that a MouseUp
		// on the item opens the view again.
		ui(() -> page().hideView(page().findView(RecentDiscoveriesView.ID)));
		waitFor("no discovery running", () -> statusText().equals(MessageFormat.format(Messages.discoveryEntriesInProgress, "0")));
		// Started through the service, the run adds one to the count in the status item until it
		// completes.
		discoveries.startDeviceDiscovery(entry("127.0.0.40-50"));
		waitFor("one discovery running", () -> statusText().equals(MessageFormat.format(Messages.discoveryEntriesInProgress, "1")));
		ui(() -> statusItem().notifyListeners(SWT.MouseUp, new Event()));
		assertNotNull(ui(() -> page().findView(RecentDiscoveriesView.ID)));
		waitFor("the run done", () -> statusText().equals(MessageFormat.format(Messages.discoveryEntriesInProgress, "0")));
	}

	@Test
	public void aClosedViewShowsNoLicenceMessage() throws Exception {
		// setUp closed the view that was open and opened another
		load("devices.txt", line -> true, "pod | id=S1_D5 | bot=S1 | label=UPS rack 3 | type=SNMP device | ip=127.0.0.15");
		// The data is loaded again with one more device line, and after that, starting a discovery
		// brings up the licence-exceeded message.
		discoveries.startDeviceDiscovery(entry("127.0.0.40-50"));
		Shell message = shell(Messages.licenseExceededTitle);
		// every view has had the event and opened what it opens (a dialog opened in another's is its child)
		CentralServer.getInstance().flushEvents();
		// Counting the visible shells with this title would catch a second message coming from
		// another open view; exactly one is expected.
		assertEquals(1, ui(() -> Arrays.stream(display().getShells())
				.filter(s -> s.isVisible() && Messages.licenseExceededTitle.equals(s.getText())).count()).intValue());
		press(message, "OK");
	}

	@Test
	public void exportsEntriesAndImportsThemBack() throws Exception {
		// Export writes one line per entry in ISO-8859-1: the SNMPv1 line with its default fields,
		// and the appliance line with its port and mode.
		Path file = Files.createTempFile("discoveries", ".txt");
		assertTrue(disposed(export(file)));
		List<String> exported = Files.readAllLines(file, StandardCharsets.ISO_8859_1);
		assertEquals(Arrays.asList("SNMPv1:127.0.0.20-30:161:10:3:false:public:private", "NetBotz Appliance:127.0.0.40-50:80:HTTP"),
				exported);
		// a line of an unknown type is read as an SNMPv1 line, an HTTP mode in any letter case is
		// read; unchecked lines are left out
		Files.writeString(file, "\nmystery:127.0.0.90\nSNMPv1:127.0.0.91:1161\nNetBotz Appliance:127.0.0.92:8080:https_req_verify",
				StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
		// Emptying the service first means every entry present after the import came from the
		// file.
		discoveries.deleteDiscoveryEntries(discoveries.getDiscoveryEntries());

		executeLater(IMPORT);
		Shell dialog = shell(Messages.importDiscoveriesDialogTitle);
		browse(dialog, file);
		ui(() -> check(Arrays.stream(find(dialog, Table.class, t -> true).getItems())
				.filter(i -> i.getText().equals("127.0.0.91")).findFirst().orElseThrow()));
		press(dialog, "Import");
		settle();
		assertNull(entry("127.0.0.91"));
		// The second export shows the round trip: the two original lines come back unchanged,
		// mystery becomes an SNMPv1 line with default fields, and the mode is written in upper
		// case.
		assertTrue(disposed(export(file)));
		List<String> expected = new ArrayList<>(exported);
		expected.add("SNMPv1:127.0.0.90:161:10:3:false:public:private");
		expected.add("NetBotz Appliance:127.0.0.92:8080:HTTPS_REQ_VERIFY");
		assertEquals(expected, Files.readAllLines(file, StandardCharsets.ISO_8859_1));
		Files.delete(file);
	}

	@Test
	public void exportIntoAFolderThatIsGoneShowsTheErrorAndStaysOpen() throws Exception {
		// Creating and then deleting a temporary folder gives a path whose parent no longer
		// exists. The export error is shown, and the dialog stays open for another try.
		Path folder = Files.createTempDirectory("discoveries");
		Files.delete(folder);
		Shell dialog = export(folder.resolve("entries.txt"));
		press(shell(Messages.error), "OK");
		assertFalse(disposed(dialog));
		press(dialog, "Cancel");
	}

	@Test
	public void importShowsTheServersRefusal() throws Exception {
		Path file = Files.createTempFile("discoveries", ".txt");
		Files.writeString(file, "SNMPv1:127.0.0.95", StandardCharsets.ISO_8859_1);
		// The stub refuses only the next create. The error dialog must quote the refusal's
		// message, and after OK the import dialog closes without creating the entry.
		CentralServer.getInstance().discoveries().failNextCreate(new IllegalStateException("refused"));
		executeLater(IMPORT);
		Shell dialog = shell(Messages.importDiscoveriesDialogTitle);
		browse(dialog, file);
		display().asyncExec(() -> press(dialog, "Import"));
		Shell error = shell(Messages.error);
		assertTrue(ui(() -> !all(error, Label.class, l -> l.getText().equals("refused")).isEmpty()));
		press(error, "OK");
		settle();
		assertTrue(disposed(dialog));
		assertNull(entry("127.0.0.95"));
		Files.delete(file);
	}

	@Test
	public void settingsButtonsRunTheSettingsBundlesCommands() {
		// Each settings button runs a settings command, whose stub dialog lists the command id and
		// its parameters. Mnemonic ampersands are removed from the labels so they match the button
		// text that press looks for.
		Shell wizard = doubleClick("127.0.0.20-30");
		display().asyncExec(() -> press(wizard, Messages.ftpSettingsButton.replace("&", "")));
		assertTrue(settingsShown("com.obmenix.isxc.settings.ftpclientsettingscommand\nhelpcontexts = {CreateFtcSettingsDialog="));
		display().asyncExec(() -> press(wizard, Messages.netbotzCredentialsButton.replace("&", "")));
		assertTrue(settingsShown("com.obmenix.isxc.settings.netbotzsettingscommand\n"
				+ "netbotzSettingsPropertyPageId = com.obmenix.isxc.settings.netbotzcredentials"));
		press(wizard, "Cancel");

		// run from a dialog that a command opened, the settings commands keep their own parameters
		executeLater(IMPORT);
		Shell dialog = shell(Messages.importDiscoveriesDialogTitle);
		display().asyncExec(() -> press(dialog, Messages.botDiscoveryCredentialsText.replace("&", "")));
		assertTrue(settingsShown("com.obmenix.isxc.settings.netbotzsettingscommand\n"
				+ "netbotzSettingsPropertyPageId = com.obmenix.isxc.settings.netbotzcredentials"));
		display().asyncExec(() -> press(dialog, Messages.ftpSettingsButton.replace("&", "")));
		// Only the command id prefix is checked here, because the ftp parameters are not compared
		// in this case.
		assertTrue(settingsShown("com.obmenix.isxc.settings.ftpclientsettingscommand"));
		press(dialog, "Cancel");
	}

	@Test
	public void addsAModbusDeviceUntilTheLicenceAllowanceIsUsedUp() {
		// The data starts with 4 licences in use. One Modbus device still fits, a second shows
		// modbusLicenseLimit, and starting a discovery after that shows the licence message
		// formatted with 5.
		assertEquals(4, CentralServer.getInstance().licensesInUse());
		// Adding a Modbus device creates a device labelled with its address instead of a discovery
		// entry, so entry() finds nothing for that address.
		assertTrue(disposed(addModbusDevice("127.0.0.80")));
		assertTrue(CentralServer.getInstance().devices().getDeviceMap().values().stream()
				.anyMatch(d -> Discoveries.MODBUS_TYPE.equals(d.getType()) && d.getLabel().endsWith("127.0.0.80")));
		assertNull(entry("127.0.0.80"));

		Shell wizard = addModbusDevice("127.0.0.81");
		Shell warning = shell(Messages.modbusDiscoveryError);
		assertTrue(ui(() -> !all(warning, Label.class, l -> l.getText().equals(Messages.modbusLicenseLimit)).isEmpty()));
		press(warning, "OK");
		press(wizard, "Cancel");

		select("127.0.0.40-50");
		executeLater(START);
		Shell message = shell(Messages.licenseExceededTitle);
		String text = MessageFormat.format(Messages.vmLicenseExceededMessage, 5);
		assertTrue(ui(() -> !all(message, Label.class, l -> l.getText().equals(text)).isEmpty()));
		press(message, "OK");
		settle();
		// Because the licence refused the run, the entry's status stays idle.
		assertEquals(Messages.idle, cell("127.0.0.40-50", 3));
	}

	/** Runs the wizard for a Modbus device at the address up to Finish; returns it (closed when the device was added). */
	private Shell addModbusDevice(String address) {
		executeLater(NEW);
		Shell wizard = shell(Messages.discoveryEntryWizard);
		ui(() -> choose(wizard, Messages.modbusTCP));
		press(wizard, "Next >");
		ui(() -> shown(wizard, Text.class, t -> "snmpv1IP".equals(t.getData("name"))).setText(address));
		press(wizard, "Next >");
		// On the Modbus page Next is disabled, and Finish is the only way on. Finish is posted so
		// the caller can answer any warning it opens.
		assertFalse(enabled(wizard, "Next >"));
		display().asyncExec(() -> press(wizard, "Finish"));
		settle();
		return wizard;
	}

	/** Exports all entries into the file through the dialog, without waiting for what Export opens; returns the dialog. */
	private Shell export(Path file) {
		executeLater(EXPORT);
		Shell dialog = shell(Messages.exportDiscoveriesDialogTitle);
		ui(() -> {
			// The path field is read-only, so the test sets its text directly instead of typing
			// into it. The two clicks on select/deselect all end with every entry checked, as the
			// export of both entries shows.
			find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) != 0).setText(file.toString());
			Button all = find(dialog, Button.class, b -> b.getText().equals(Messages.selectDeselectAll));
			click(all);
			click(all);
		});
		// Export is posted rather than pressed, so a caller can answer an error dialog it opens;
		// the dialog is returned whether or not it closed.
		display().asyncExec(() -> press(dialog, "Export"));
		settle();
		return dialog;
	}

	/** Does what Browse does once the file chooser, a native dialog the test cannot drive, answers with the file. */
	private static void browse(Shell shell, Path file) throws Exception {
		// The dialog's private reader and viewer are reached by reflection, and the shell's data
		// holds the dialog instance they are called on.
		Method read = ImportDiscoveryEntriesDialog.class.getDeclaredMethod("getDiscoveryEntries", String.class);
		Field viewer = ImportDiscoveryEntriesDialog.class.getDeclaredField("viewer");
		read.setAccessible(true);
		viewer.setAccessible(true);
		ui(() -> {
			CheckboxTableViewer entries = (CheckboxTableViewer) viewer.get(shell.getData());
			// The entries read from the file become the viewer's input and are all ticked, so a
			// test unticks rows to leave them out.
			entries.setInput(read.invoke(shell.getData(), file.toString()));
			entries.setAllChecked(true);
			return null;
		});
	}

	/**
	 * Waits for the stub settings dialog, checks whether any label starts with the text, and
	 * closes the dialog with OK before returning, so the next press does not meet a leftover
	 * dialog.
	 */
	private boolean settingsShown(String text) {
		Shell shown = shell(SettingsCommandHandler.TITLE);
		boolean found = ui(() -> !all(shown, Label.class, l -> l.getText().startsWith(text)).isEmpty());
		press(shown, "OK");
		return found;
	}

	/**
	 * Looks the entry up in the service, not the view. It returns the first entry whose range
	 * matches, or null when there is none.
	 */
	private DiscoveryEntry entry(String range) {
		return discoveries.getDiscoveryEntries().stream().filter(e -> range.equals(e.getIpRange())).findFirst().orElse(null);
	}

	/**
	 * In SWT, setSelection fires no event, so a Selection event is sent by hand for the view's
	 * listeners and for command enablement. settle then lets those listeners run.
	 */
	private void select(String range) {
		ui(() -> {
			tree.setSelection(item(tree, 0, range));
			tree.notifyListeners(SWT.Selection, event(tree.getSelection()[0]));
		});
		settle();
	}

	/** Double-clicks the entry, which opens the wizard on it. */
	private Shell doubleClick(String range) {
		select(range);
		// DefaultSelection is SWT's double-click or Enter event. It opens the modal wizard, so it
		// is posted, and the wizard shell is then awaited by title.
		display().asyncExec(() -> tree.notifyListeners(SWT.DefaultSelection, event(tree.getSelection()[0])));
		return shell(Messages.discoveryEntryWizard);
	}

	/**
	 * Reads the text of every column in the row whose first column matches the range.
	 */
	private List<String> cells(String range) {
		return ui(() -> {
			TreeItem item = item(tree, 0, range);
			List<String> cells = new ArrayList<>();
			for (int i = 0; i < tree.getColumnCount(); i++) {
				cells.add(item.getText(i));
			}
			return cells;
		});
	}

	private String cell(String range, int column) {
		return cells(range).get(column);
	}

	private static CLabel statusItem() {
		// The status item is a CLabel found by the name DiscoveryProgressAction in the workbench
		// window's shell.
		return named(page().getWorkbenchWindow().getShell(), CLabel.class, "DiscoveryProgressAction");
	}

	private static String statusText() {
		return statusItem().getText();
	}

	private static IWizardPage currentPage(Shell wizard) {
		// The wizard shell's data is its WizardDialog, whose current page supplies the error
		// message that the tests check.
		return ((WizardDialog) wizard.getData()).getCurrentPage();
	}

	/** The first control of the type that is showing (the wizard keeps every page's controls). */
	private static <T extends Control> T shown(Shell shell, Class<T> type, Predicate<T> test) {
		return find(shell, type, c -> c.isVisible() && test.test(c));
	}

	private static boolean enabled(Shell shell, String label) {
		// Mnemonic ampersands are removed so that labels such as Next > match the button text.
		return ui(() -> find(shell, Button.class, b -> label.equals(b.getText().replace("&", ""))).isEnabled());
	}

	/** Picks the discovery type radio with the label, as a click would. */
	private static void choose(Shell wizard, String label) {
		// With a synthetic click, SWT radios do not clear one another, so every radio is unticked
		// first to leave only the chosen one selected.
		for (Button radio : all(wizard, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0)) {
			radio.setSelection(false);
		}
		click(find(wizard, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0 && label.equals(b.getText())));
	}

	private static Event event(Item item) {
		// The item is set on the event for listeners that read the affected row from event.item.
		Event event = new Event();
		event.item = item;
		return event;
	}
}
