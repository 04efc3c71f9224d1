/*
 * Exercises the All Devices view and the status-line device count by driving real workbench
 * widgets: listing, text filtering, column sorting, CSV export, alarm highlighting, columns from
 * another bundle's provider, removing a device from a group, and dragging devices onto a group.
 * Each test starts from the devices and groups in devices.txt, with Device Groups opened before
 * All Devices so the device list follows the group selection. Tests that need changed server data
 * call loadLater() and then wait for the view to catch up. tearDown undoes what a test may leave
 * behind: the provider's added column, the open view, and every column and highlight preference.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTreeCSVAction;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The All Devices view and the device count in the status line. */
public class AllDevicesViewTest {
	/**
	 * Prefix of the preference holding one column's saved configuration, followed by the column
	 * id; after the added column is shown, its entry reads "1,true,200".
	 */
	private static final String COLUMN_KEY = "AllDevicesView_Column_Configurataion.";
	/**
	 * Preference that turns on alarm highlighting of rows; set to true only in the highlight test.
	 */
	private static final String HIGHLIGHT = "ISXC_CLIENT_BASE_DEVICE_TABLE_COLUMN_LABEL_PROVIDER_HIGHLIGHT_PRIORITY_ALARMS";
	/**
	 * When true, a column added later first asks the user with a dialog; when false, it is added
	 * hidden without asking.
	 */
	private static final String POPUP = "AUTO_ADD_COLUMN_POPUP";
	/**
	 * Becomes true once the user answers Yes in the add-column dialog.
	 */
	private static final String ADD_COLUMN = "ADD_COLUMN_SETTING";

	/**
	 * Used to check group membership after a device is removed from a group or dragged onto one.
	 */
	private final IDeviceGroupService groups = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	private final IPreferenceStore preferences = PlatformUI.getPreferenceStore();
	private IViewPart view;
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		// Both views are closed before the load and reopened after it, so each test gets new views
		// over the devices from devices.txt.
		ui(() -> {
			page().hideView(page().findView(AllDevicesView.ID));
			page().hideView(page().findView(DeviceGroupView.ID));
		});
		load("devices.txt");
		// Device Groups must be open: tests select groups and drop devices on its tree, and All
		// Devices shows whichever group it has selected.
		showView(DeviceGroupView.ID);
		openView();
	}

	@After
	public void tearDown() {
		ui(() -> {
			// Removing the provider's added column comes first, while the view is still open.
			provider().removeColumn();
			page().hideView(page().findView(AllDevicesView.ID));
		});
		// Resets widths, order and visibility saved by any test, so the next test sees the default
		// columns.
		for (String id : service().getIdToDeviceViewColumnMap().keySet()) {
			preferences.setToDefault(COLUMN_KEY + id);
		}
		// The added column's key is reset by name, together with the highlight and add-column
		// settings.
		for (String key : List.of(HIGHLIGHT, POPUP, ADD_COLUMN, COLUMN_KEY + TestColumnProvider.ADDED_COLUMN)) {
			preferences.setToDefault(key);
		}
	}

	@Test
	public void listsTheSelectedGroupsDevicesWithPodsBelowTheirAppliances() throws Exception {
		// The view starts sorted by type, so sorting by label gives a fixed alphabetical order.
		sortBy(Messages.deviceColumnsInfoLabel);
		// Ten rows but only seven devices: the three indented pods sit below their appliances, and
		// the counter below counts top-level rows only.
		assertEquals(Arrays.asList("Cooling unit", "North appliance", "  Entrance camera", "  Rack 1 pod", "PDU rack 1",
				"Server local pod", "South appliance", "  Floor pod", "UPS rack 1", "UPS rack 2"), labels());
		assertEquals("Showing 7 of 7", ui(() -> filterBar().getItemShownLabel().getText()));

		loadLater();
		// Cooling unit (S1_D3) is dropped and UPS rack 3 appears only after the view has taken in
		// the reload.
		waitFor("the server's changes", () -> labels().contains("UPS rack 3") && !labels().contains("Cooling unit"));
		assertEquals("Critical", ui(() -> row("UPS rack 2").getText(column(Messages.deviceColumnsInfoStatus))));

		// Selecting Power in Device Groups narrows the list to that group's three members.
		TestSupport.select(groupTree(), ui(() -> item(groupTree(), 0, "Power")));
		assertEquals(Arrays.asList("PDU rack 1", "UPS rack 1", "UPS rack 2"), labels());
		// opened again, the view still shows the group selected in Device Groups
		ui(() -> page().hideView(view));
		openView();
		sortBy(Messages.deviceColumnsInfoLabel);
		assertEquals(Arrays.asList("PDU rack 1", "UPS rack 1", "UPS rack 2"), labels());
	}

	@Test
	public void filtersTheRowsByTextAndSaysWhenNoneMatch() {
		sortBy(Messages.deviceColumnsInfoLabel);
		filter("ups");
		assertEquals(Arrays.asList("UPS rack 1", "UPS rack 2"), labels());
		assertEquals("Showing 2 of 7", ui(() -> filterBar().getItemShownLabel().getText()));

		filter("no such device");
		// When nothing matches, the tree is hidden and an information area under the tree's
		// grandparent takes its place.
		InformationAreaComposite info = ui(() -> find(tree.getParent().getParent(), InformationAreaComposite.class, c -> true));
		assertTrue(ui(() -> info.isVisible() && !tree.isVisible()));
		List<String> texts = ui(() -> Arrays.stream(info.getChildren()).map(c -> ((Label) c).getText()).toList());
		// The first label says there are no devices, the second names the text filter in force.
		assertEquals(Arrays.asList(Messages.noDevicesMessage,
				NLS.bind(Messages.currentFiltersMessage, NLS.bind(Messages.textFilter, "no such device"))), texts);

		// An empty filter restores all ten rows, pods included.
		filter("");
		assertTrue(ui(() -> tree.isVisible()));
		assertEquals(10, labels().size());
	}

	@Test
	public void sortsByAColumnHeaderBothWays() {
		// at first by type, as the header shows
		assertEquals(Messages.deviceColumnsInfoType, ui(() -> tree.getSortColumn().getText()));
		// SWT.DOWN is what this view shows for its first, ascending sort.
		assertEquals(SWT.DOWN, (int) ui(() -> tree.getSortDirection()));
		assertEquals(Arrays.asList("Appliance", "Appliance", "Local pod", "Modbus device", "SNMP device", "SNMP device",
				"SNMP device"), roots(Messages.deviceColumnsInfoType));

		sortBy(Messages.deviceColumnsInfoStatus);
		// Ascending status follows severity, from Normal to Critical, not alphabetical order.
		List<String> ascending = Arrays.asList("Normal", "Normal", "Normal", "Informational", "Warning", "Warning", "Critical");
		assertEquals(ascending, roots(Messages.deviceColumnsInfoStatus));
		assertEquals(SWT.DOWN, (int) ui(() -> tree.getSortDirection()));

		// A second click on the same header reverses the rows and flips the indicator to SWT.UP.
		sortBy(Messages.deviceColumnsInfoStatus);
		List<String> descending = new ArrayList<>(ascending);
		Collections.reverse(descending);
		assertEquals(descending, roots(Messages.deviceColumnsInfoStatus));
		assertEquals(SWT.UP, (int) ui(() -> tree.getSortDirection()));
	}

	@Test
	public void exportsTheFilteredRowsWithTheShownColumns() throws Exception {
		filter("ups");
		// A zero-width column counts as hidden and must be left out of the export.
		ui(() -> tree.getColumn(column(Messages.deviceColumnsInfoType)).setWidth(0));
		ExportTreeCSVAction export = ui(() -> {
			// The CSV action is not on the toolbar itself but inside the export menu action's own
			// menu.
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem a && a.getAction() instanceof ExportMenuAction menu) {
					for (IContributionItem entry : menu.getMenuManager().getItems()) {
						if (((ActionContributionItem) entry).getAction() instanceof ExportTreeCSVAction csv) {
							return csv;
						}
					}
				}
			}
			return null;
		});
		Path file = Files.createTempFile("devices", ".csv");
		ui(() -> {
			export.write(file);
			return null;
		});

		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		// One header line plus the two rows left by the "ups" filter.
		assertEquals(3, lines.size());
		// With Type hidden, the header begins with Status and then Model.
		assertTrue(lines.get(0).startsWith(Messages.deviceColumnsInfoStatus + "," + Messages.deviceColumnsInfoModel));
		assertFalse(lines.get(0).contains(Messages.deviceColumnsInfoType));
		assertTrue(lines.get(1).contains("UPS rack") && lines.get(2).contains("UPS rack"));
		Files.delete(file);
	}

	@Test
	public void highlightsAlarmsWhenAskedAndGreysDevicesInMaintenanceMode() {
		TreeItem pdu = ui(() -> row("PDU rack 1"));
		// PDU rack 1 is drawn in italics with a foreground other than the tree's, even with
		// highlighting off.
		assertTrue(ui(() -> (pdu.getFont(0).getFontData()[0].getStyle() & SWT.ITALIC) != 0));
		assertNotEquals(ui(() -> tree.getForeground()), ui(() -> pdu.getForeground(0)));
		assertEquals(ui(() -> tree.getBackground()), ui(() -> row("South appliance").getBackground(0)));

		preferences.setValue(HIGHLIGHT, true);
		// The preference is read when rows are drawn, so the viewer is refreshed before the
		// colours are checked.
		ui(() -> view.getAdapter(TreeViewer.class).refresh());
		assertEquals(ui(() -> display().getSystemColor(SWT.COLOR_RED)), ui(() -> row("South appliance").getBackground(0)));
		assertEquals(ui(() -> display().getSystemColor(SWT.COLOR_WHITE)), ui(() -> row("South appliance").getForeground(0)));
		// UPS rack 1 keeps the plain background while South appliance turns red.
		assertEquals(ui(() -> tree.getBackground()), ui(() -> row("UPS rack 1").getBackground(0)));
	}

	@Test
	public void showsAnotherBundlesColumnsAndAsksBeforeShowingOneItAddsLater() {
		// The Device Id column comes from another bundle's column provider, present from the
		// start.
		assertEquals("S1_D1", ui(() -> row("UPS rack 1").getText(column("Device Id"))));

		preferences.setValue(POPUP, true);
		// Added asynchronously because the question dialog blocks its caller; the test then finds
		// the dialog and presses Yes.
		display().asyncExec(() -> provider().addColumn());
		press(shell(Messages.addColumnTitle), "Yes");
		settle();
		int capitals = ui(() -> column("Capitals"));
		// A column added after asking goes to the second display position.
		assertEquals(capitals, (int) ui(() -> tree.getColumnOrder()[1]));
		// The new column upper-cases the label: "UPS rack 1" becomes "UPS RACK 1".
		assertEquals("UPS RACK 1", ui(() -> row("UPS rack 1").getText(capitals)));
		assertTrue(ui(() -> tree.getColumn(capitals).getWidth() > 0));
		assertTrue(preferences.getBoolean(ADD_COLUMN));
		assertEquals("1,true,200", preferences.getString(COLUMN_KEY + TestColumnProvider.ADDED_COLUMN));
	}

	@Test
	public void addsALaterColumnHiddenWithoutAskingAndKeepsColumnOrderAndWidths() {
		// Without the popup preference the column is added without asking, at width zero.
		ui(() -> provider().addColumn());
		assertEquals(0, (int) ui(() -> tree.getColumn(column("Capitals")).getWidth()));

		ui(() -> {
			tree.getColumn(column(Messages.deviceColumnsInfoModel)).setWidth(123);
			int[] order = tree.getColumnOrder();
			int first = order[0];
			// Rotates the order left by one, moving the first column to the end.
			System.arraycopy(order, 1, order, 0, order.length - 1);
			order[order.length - 1] = first;
			tree.setColumnOrder(order);
		});
		ui(() -> page().hideView(view));
		openView();
		// After reopening, the width, the rotated order and the hidden added column are all
		// restored from preferences.
		assertEquals(123, (int) ui(() -> tree.getColumn(column(Messages.deviceColumnsInfoModel)).getWidth()));
		// Status, second before the rotation, is now first, and Type, first before, is last.
		assertEquals(Messages.deviceColumnsInfoStatus, ui(() -> tree.getColumn(tree.getColumnOrder()[0]).getText()));
		assertEquals(Messages.deviceColumnsInfoType,
				ui(() -> tree.getColumn(tree.getColumnOrder()[tree.getColumnCount() - 1]).getText()));
		assertEquals(0, (int) ui(() -> tree.getColumn(column("Capitals")).getWidth()));
	}

	@Test
	public void removesTheSelectedDeviceFromOneOfItsGroups() throws Exception {
		loadLater();
		TestSupport.select(tree, ui(() -> row("UPS rack 1")));
		List<String> choices = ui(() -> submenu(tree.getMenu(), "Remove from Group").stream().map(MenuItem::getText).toList());
		// the third group's word initials are taken: its mnemonic is its first letter, not a space
		assertEquals(Arrays.asList("&Power", "&Rack 1", "&P  R"), choices);
		ui(() -> {
			MenuItem rack = submenu(tree.getMenu(), "Remove from Group").stream()
					.filter(i -> i.getText().equals("&Rack 1")).findFirst().orElseThrow();
			rack.notifyListeners(SWT.Selection, new Event());
		});
		settle();
		// G4 is Rack 1, the group picked; Power (G2) keeps the device.
		assertFalse(groups.getGroups().get("G4").getDeviceIds().contains("S1_D1"));
		assertTrue(groups.getGroups().get("G2").getDeviceIds().contains("S1_D1"));
		// The groups column updates later than the group service, so it is polled.
		waitFor("the groups column", () -> row("UPS rack 1").getText(column(Messages.deviceColumnsInfoGroups)).indexOf("Rack 1") < 0);
	}

	@Test
	public void dragsDevicesOntoAGroupToCopyOrMoveThem() throws Exception {
		loadLater();
		TestSupport.select(tree, ui(() -> row("UPS rack 2")));
		// A copy onto Cooling (G3) adds S1_D4 there and leaves it in Power.
		drag("Cooling", DND.DROP_COPY);
		assertTrue(groups.getGroups().get("G3").getDeviceIds().contains("S1_D4"));
		assertTrue(groups.getGroups().get("G2").getDeviceIds().contains("S1_D4"));

		// Power is selected first because a move removes the device from the group the view is
		// showing.
		TestSupport.select(groupTree(), ui(() -> item(groupTree(), 0, "Power")));
		TestSupport.select(tree, ui(() -> row("UPS rack 1")));
		drag("Cooling", DND.DROP_MOVE);
		// a move takes the device out of the group shown only
		assertFalse(groups.getGroups().get("G2").getDeviceIds().contains("S1_D1"));
		assertTrue(groups.getGroups().get("G3").getDeviceIds().contains("S1_D1"));
		assertTrue(groups.getGroups().get("G4").getDeviceIds().contains("S1_D1"));
		// Since the view shows Power, UPS rack 1 leaves the list while UPS rack 2 stays.
		waitFor("All Devices to follow", () -> !labels().contains("UPS rack 1") && labels().contains("UPS rack 2"));
	}

	@Test
	public void statusLineCountsTheDevicesAndOpensAllDevicesOnAClick() {
		assertEquals("7 Devices", ui(() -> countItem().getText()));
		IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
		// Deleting S1_D3 takes the count from seven to six.
		devices.deleteDevices(List.of(devices.getDevice("S1_D3")));
		settle();
		waitFor("the new count", () -> countItem().getText().equals("6 Devices"));

		ui(() -> page().hideView(view));
		// With the view closed, a mouse-up on the count reopens All Devices.
		ui(() -> countItem().notifyListeners(SWT.MouseUp, new Event()));
		waitFor("All Devices", () -> page().findView(AllDevicesView.ID) != null);
	}

	/**
	 * Loads devices.txt as the server has it later: Cooling unit gone, UPS rack 2 critical, UPS rack
	 * 3 new, UPS rack 1 also in the groups Rack 1 and "P  R".
	 */
	private static void loadLater() throws IOException {
		// Every line of devices.txt is kept except S1_D3's; the extra lines supply UPS rack 2 as
		// critical, UPS rack 3 and the groups G4 and G5.
		load("devices.txt", line -> !line.contains("id=S1_D3 "),
				"pod | id=S1_D4 | bot=S1 | label=UPS rack 2 | type=SNMP device | ip=127.0.0.14 | model=UPS 3000"
						+ " | location=Rack 2 | severity=CRITICAL | status=Overload",
				"pod | id=S1_D5 | bot=S1 | label=UPS rack 3 | type=SNMP device | ip=127.0.0.15 | model=UPS 5000"
						+ " | location=Rack 3 | severity=OK | status=Normal",
				"group | id=G4 | label=Rack 1 | devices=S1_D1", "group | id=G5 | label=P  R | devices=S1_D1");
	}

	private void openView() {
		view = showView(AllDevicesView.ID);
		// The device table is found by its widget name, not its position in the shell.
		tree = ui(() -> named(page().getWorkbenchWindow().getShell(), Tree.class, "devicetable"));
	}

	private static Tree groupTree() {
		return ui(() -> named(page().getWorkbenchWindow().getShell(), Tree.class, "devicegroups"));
	}

	private static IDeviceViewService service() {
		return PlatformUI.getWorkbench().getService(IDeviceViewService.class);
	}

	private static TestColumnProvider provider() {
		// orElseThrow fails the test when the test provider is not among the contributed
		// providers.
		return (TestColumnProvider) service().getContributedColumnProviders().stream()
				.filter(p -> p instanceof TestColumnProvider).findFirst().orElseThrow();
	}

	private CustomViewerFilterBar filterBar() {
		// The bar is the parent of the named filter text field.
		return (CustomViewerFilterBar) named(tree.getShell(), Text.class, "devicefilter").getParent();
	}

	private void filter(String text) {
		ui(() -> filterBar().getFilterText().setText(text));
		settle();
	}

	private int column(String title) {
		return TestSupport.column(tree, title);
	}

	private void sortBy(String title) {
		ui(() -> tree.getColumn(column(title)).notifyListeners(SWT.Selection, new Event()));
		settle();
	}

	/** The labels of all rows, appliances expanded, pods indented. */
	private List<String> labels() {
		return ui(() -> {
			// Expanding everything first creates the pod items below each appliance; only those
			// two levels are read.
			view.getAdapter(TreeViewer.class).expandAll();
			int label = column(Messages.deviceColumnsInfoLabel);
			List<String> labels = new ArrayList<>();
			for (TreeItem item : tree.getItems()) {
				labels.add(item.getText(label));
				for (TreeItem pod : item.getItems()) {
					labels.add("  " + pod.getText(label));
				}
			}
			return labels;
		});
	}

	/** The texts of the top-level rows in the column with the title. */
	private List<String> roots(String title) {
		return ui(() -> Arrays.stream(tree.getItems()).map(i -> i.getText(column(title))).toList());
	}

	private TreeItem row(String label) {
		return item(tree, column(Messages.deviceColumnsInfoLabel), label);
	}

	/** Shows the menu, then the submenu of its item with the text, as opening them would. */
	private static List<MenuItem> submenu(Menu menu, String text) {
		// Ampersands are stripped so mnemonics do not stop the text from matching.
		return menuItems(menuItems(menu).stream().filter(i -> i.getText().replace("&", "").equals(text))
				.findFirst().orElseThrow().getMenu());
	}

	/**
	 * Drags the selected rows onto the group with the label, sending the drag source and the drop
	 * target of the two views the events a drag with the mouse brings.
	 */
	private void drag(String group, int operation) throws Exception {
		// SWT drag-and-drop listeners take DNDEvent instances, which this code cannot construct
		// directly, so the class is loaded and made accessible reflectively.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader())
				.getDeclaredConstructor();
		dndEvent.setAccessible(true);
		TransferData type = DeviceTransferData.getInstance().getSupportedTypes()[0];
		ui(() -> {
			DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
			Event start = event(dndEvent, type);
			source.notifyListeners(DND.DragStart, start);
			// The drag source leaves doit true when it agrees to drag the selection.
			assertTrue(start.doit);
			Event data = event(dndEvent, type);
			source.notifyListeners(DND.DragSetData, data);
			Tree groupTree = groupTree();
			TreeItem target = item(groupTree, 0, group);
			Rectangle bounds = target.getBounds();
			DropTarget drop = (DropTarget) groupTree.getData(DND.DROP_TARGET_KEY);
			// The same sequence a mouse drag produces, each aimed at the middle height of the
			// target row, two pixels inside its left edge, in display coordinates.
			for (int kind : new int[] { DND.DragEnter, DND.DragOver, DND.DropAccept, DND.Drop }) {
				Event event = event(dndEvent, type);
				event.item = target;
				event.x = groupTree.toDisplay(bounds.x + 2, bounds.y + bounds.height / 2).x;
				event.y = groupTree.toDisplay(bounds.x + 2, bounds.y + bounds.height / 2).y;
				event.detail = operation;
				event.data = data.data;
				drop.notifyListeners(kind, event);
				// The drop target keeps detail unchanged when it accepts the requested copy or
				// move.
				assertEquals(operation, event.detail);
			}
			Event end = event(dndEvent, type);
			// DragEnd carries the operation so the source can finish a move as well as a copy.
			end.detail = operation;
			source.notifyListeners(DND.DragEnd, end);
			return null;
		});
		settle();
	}

	private static Event event(Constructor<?> dndEvent, TransferData type) throws Exception {
		Event event = (Event) dndEvent.newInstance();
		event.doit = true;
		// These fields are set reflectively because the DNDEvent type is not visible here; every
		// event offers both copy and move.
		for (String field : List.of("dataType", "dataTypes", "operations", "feedback")) {
			Field f = event.getClass().getField(field);
			f.setAccessible(true);
			f.set(event, switch (field) {
				case "dataType" -> type;
				case "dataTypes" -> new TransferData[] { type };
				case "operations" -> DND.DROP_COPY | DND.DROP_MOVE;
				default -> DND.FEEDBACK_SELECT;
			});
		}
		return event;
	}

	private static CLabel countItem() {
		// The status-line item is found in the window's shell by its widget name.
		return named(page().getWorkbenchWindow().getShell(), CLabel.class, "DeviceCountAction");
	}
}
