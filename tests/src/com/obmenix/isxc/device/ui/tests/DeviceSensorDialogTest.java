/*
 * Tests the device sensors dialog that the open command raises from an All Devices selection.
 * open() selects the devices, checks that the command is enabled, runs it and stores the dialog
 * and its Tree in the fields that headers(), rows(), names(), menu() and the camera helpers read,
 * so open must come first. Calling load again while the dialog is open changes the server's data,
 * and the tests poll the tree with waitFor until it shows the change. tearDown closes every open
 * shell that has a parent, so a failed test leaves no dialog over the next one.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.stubs.client.EditCustomPropertyHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The device sensors dialog, opened from All Devices. */
public class DeviceSensorDialogTest {
	private static final String OPEN = "com.obmenix.isxc.device.ui.opendevicesensorsdialogcommand";
	/**
	 * The title expected here for every opening except the single-device ones of B1_P1, S1_D1 and
	 * B1_C1, whose titles bind the device label.
	 */
	private static final String SEVERAL = Messages.sensorsForSelectedDevices;
	/** A user signed in without any permission. */
	private static final String VIEWER = "user | id=3 | name=viewer | signedin=true";
	/** An unplugged sensor of a device hanging off the server. */
	private static final String UNPLUGGED = "sensor | id=S1_P1U | pod=S1_P1 | label=Cabinet door | unplugged=true";

	private Shell dialog;
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		reopen(AllDevicesView.ID, "devices.txt");
	}

	@After
	public void tearDown() {
		// Shells without a parent, such as the workbench window, are left open.
		ui(() -> Stream.of(display().getShells()).filter(s -> !s.isDisposed() && s.getParent() != null).forEach(Shell::close));
	}

	@Test
	public void listsTheSensorsOfTheDevicesAndPodsInTheUsersUnitsAndFollowsServerChanges() throws Exception {
		String fahrenheit = "user | id=3 | name=us | admin=true | signedin=true | fahrenheit=true";
		// This user has fahrenheit=true, so temperatures show in °F.
		load("devices.txt", line -> true, fahrenheit);
		// With nothing selected the command is disabled.
		selectDevices();
		assertFalse(isEnabled(OPEN));
		open(SEVERAL, "B1", "S1_D1");
		assertEquals(Arrays.asList("Device", "Sensor", "Value", "Asset tag", "Owner"), headers());
		// Rows are the five column texts joined by "|"; empty asset tags and owners give empty
		// fields.
		assertEquals(Arrays.asList("North appliance|Appliance temperature|76.1 °F||",
				"UPS rack 1|Battery charge|87 %||", "North appliance|Output relay 1|Off||",
				"Rack 1 pod|Rack 1 door|Open||", "Rack 1 pod|Rack 1 humidity|41 %RH||",
				"Rack 1 pod|Rack 1 temperature|81.05 °F||Cooling team"), rows());

		// B1_P1H is dropped, B1_P1T becomes 30 °C with two decimals and a smoke sensor is added:
		// 30 × 9/5 + 32 = 86, so 86.00 °F, and six rows remain.
		load("devices.txt", line -> !line.contains("B1_P1H"), fahrenheit,
				"sensor | id=B1_P1T | pod=B1_P1 | label=Rack 1 temperature | units=C | value=30 | decimals=2",
				"sensor | id=B1_P1X | pod=B1_P1 | label=Rack 1 smoke | text=Clear");
		waitFor("the server's changes", () -> rows().contains("Rack 1 pod|Rack 1 temperature|86.00 °F||Cooling team")
				&& rows().contains("Rack 1 pod|Rack 1 smoke|Clear||") && rows().size() == 6);
		press(dialog, "OK");
	}

	@Test
	public void narrowsBySensorSetAndTextChoosesColumnsAndSorts() {
		open(NLS.bind(Messages.deviceSensorsDialogTitle, "Rack 1 pod"), "B1_P1");
		assertEquals(Arrays.asList("Rack 1 door", "Rack 1 humidity", "Rack 1 temperature"), names());
		Combo sets = ui(() -> find(dialog, Combo.class, c -> true));
		assertEquals(Arrays.asList(Messages.allSensors, "Doors and leaks", "Temperatures"), ui(() -> Arrays.asList(sets.getItems())));
		// Index 2 is the Temperatures set.
		choose(sets, 2);
		assertEquals(Arrays.asList("Rack 1 temperature"), names());
		choose(sets, 0);

		Text filter = ui(() -> find(dialog, Text.class, t -> (t.getStyle() & SWT.SEARCH) != 0));
		// "DOOR" matching "Rack 1 door" shows the filter ignores case.
		ui(() -> filter.setText("DOOR"));
		assertEquals(Arrays.asList("Rack 1 door"), names());
		ui(() -> filter.setText("no such sensor"));
		assertEquals(List.of(), names());
		ui(() -> filter.setText(""));

		// The first toolbar item opens the column chooser; it is queued because the chooser blocks
		// the UI thread.
		display().asyncExec(() -> find(dialog, ToolBar.class, t -> true).getItem(0).notifyListeners(SWT.Selection, new Event()));
		Shell chooser = shell("Choose Columns");
		ui(() -> {
			Table list = named(chooser, Table.class, "columnlist");
			check(Stream.of(list.getItems()).filter(i -> i.getText().equals("Asset tag")).findFirst().orElseThrow());
		});
		press(chooser, "OK");
		// After checking Asset tag its column has width 0.
		assertEquals(0, (int) ui(() -> tree.getColumn(column(tree, "Asset tag")).getWidth()));

		// A click on the Value header reorders the rows to temperature, humidity, door.
		ui(() -> tree.getColumn(column(tree, "Value")).notifyListeners(SWT.Selection, new Event()));
		assertEquals(Arrays.asList("Rack 1 temperature", "Rack 1 humidity", "Rack 1 door"), names());
		press(dialog, "Cancel");
	}

	@Test
	public void deletesAnUnpluggedSensorOfAServerDevice() throws Exception {
		load("devices.txt", line -> true, UNPLUGGED);
		open(SEVERAL, "S1_P1", "B2_P1");
		assertEquals(Arrays.asList("Cabinet door", "Cabinet temperature", "Floor temperature", "Leak rope"), names());
		// The context menu of the plugged Cabinet temperature has the delete item disabled; the
		// unplugged Cabinet door has it enabled.
		MenuItem cannot = menu("Cabinet temperature").get(Messages.deleteSensor);
		assertFalse(ui(() -> cannot.isEnabled()));
		MenuItem delete = menu("Cabinet door").get(Messages.deleteSensor);
		assertTrue(ui(() -> delete.isEnabled()));
		ui(() -> delete.notifyListeners(SWT.Selection, new Event()));
		// The sensor leaves the service and the dialog's list.
		assertNull(PlatformUI.getWorkbench().getService(ISensorService.class).getSensor("S1_P1U"));
		assertEquals(Arrays.asList("Cabinet temperature", "Floor temperature", "Leak rope"), names());
		press(dialog, "OK");
	}

	@Test
	public void switchesARelayOutputAfterThePrompt() {
		open(SEVERAL, "B1");
		String switchOn = Messages.changeSwitchState + " On";
		// No first, then Yes; the menu is built anew each round because menu() reselects the row
		// and collects the items again.
		for (String answer : new String[] { "No", "Yes" }) {
			MenuItem item = menu("Output relay 1").get(switchOn);
			display().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
			press(shell(Messages.switchPrompTitle), answer);
		}
		settle();
		assertTrue(rows().contains("North appliance|Output relay 1|On||"));
		// Once on, the menu offers switching Off.
		assertTrue(menu("Output relay 1").containsKey(Messages.changeSwitchState + " Off"));
		press(dialog, "OK");
	}

	@Test
	public void editsCustomPropertiesAndFollowsTheServersKeys() throws Exception {
		open(NLS.bind(Messages.deviceSensorsDialogTitle, "UPS rack 1"), "S1_D1");
		MenuItem edit = menu("Battery charge").get(Messages.editCustomPropertiesMenuOption);
		display().asyncExec(() -> edit.notifyListeners(SWT.Selection, new Event()));
		Shell asked = shell(EditCustomPropertyHandler.TITLE);
		// The prompt names the sensor with its id in parentheses.
		assertTrue(ui(() -> find(asked, Label.class, l -> l.getText().contains("Battery charge (S1_D1L)")) != null));
		press(asked, "OK");

		// Property key 1 is dropped and keys 2 and 3 added; for this one device the columns become
		// Sensor, Value and one per key.
		load("devices.txt", line -> !line.startsWith("propkey | id=1 "), "propkey | id=2 | name=Responsible",
				"propkey | id=3 | name=Site");
		waitFor("columns of the changed keys", () -> headers().equals(Arrays.asList("Sensor", "Value", "Responsible", "Site")));
		press(dialog, "OK");
	}

	@Test
	public void showsTheSensorsTabAndChangingCameraPicturesWithModesAndScaling() throws Exception {
		load("devices.txt", line -> true, "sensor | id=B1_C1T | pod=B1_C1 | label=Entrance temperature | value=20",
				"sensorset | label=Entrance | sensors=B1_C1T");
		open(NLS.bind(Messages.deviceSensorsDialogTitle, "Door camera pod"), "B1_C1");
		Combo sets = ui(() -> find(dialog, Combo.class, c -> true));
		Text filter = ui(() -> find(dialog, Text.class, t -> (t.getStyle() & SWT.SEARCH) != 0));
		// On a camera pod the set combo, filter and tree must still be visible with nonzero
		// height.
		assertTrue(ui(() -> Stream.of(sets, filter, tree).allMatch(c -> c.isVisible() && c.getSize().y > 0)));
		assertEquals(Arrays.asList(Messages.allSensors, "Entrance"), ui(() -> Arrays.asList(sets.getItems())));
		TabFolder tabs = ui(() -> find(dialog, TabFolder.class, t -> true));
		ui(() -> {
			// setSelection sends no Selection event in SWT, so the event is sent by hand to show
			// the second tab.
			tabs.setSelection(1);
			tabs.notifyListeners(SWT.Selection, new Event());
		});
		// Once the camera tab shows, the only visible Combo is the mode chooser.
		Combo modes = ui(() -> find(dialog, Combo.class, Combo::isVisible));
		assertEquals("320x240", ui(() -> modes.getText()));
		choose(modes, 0);
		assertPicturesChange();

		Button scale = ui(() -> find(dialog, Button.class, b -> b.getText().equals(Messages.scaleVideoToWindow)));
		// Scaling starts on; turning it off puts the picture in a ScrolledComposite.
		assertTrue(ui(() -> scale.getSelection()));
		ui(() -> click(scale));
		assertTrue(ui(() -> !all(dialog, ScrolledComposite.class, s -> true).isEmpty()));
		assertPicturesChange();
		press(dialog, "OK");
	}

	@Test
	public void aUserWithoutPermissionsCannotDeleteSwitchOrSeeCameras() throws Exception {
		load("devices.txt", line -> true, UNPLUGGED, VIEWER);
		open(SEVERAL, "B1", "S1_P1");
		// Without permissions the context menus of a deletable sensor and a relay have no items.
		assertEquals(0, menu("Cabinet door").size());
		assertEquals(0, menu("Output relay 1").size());
		press(dialog, "OK");

		open(NLS.bind(Messages.deviceSensorsDialogTitle, "Door camera pod"), "B1_C1");
		// No TabFolder means no camera tab.
		assertTrue(ui(() -> all(dialog, TabFolder.class, t -> true).isEmpty()));
		press(dialog, "OK");
	}

	/** Selects the devices in All Devices and runs the command; the dialog opens with the title. */
	private void open(String title, String... ids) {
		selectDevices(ids);
		assertTrue(isEnabled(OPEN));
		executeLater(OPEN);
		dialog = shell(title);
		tree = ui(() -> find(dialog, Tree.class, t -> true));
	}

	private List<String> headers() {
		return ui(() -> Stream.of(tree.getColumns()).map(TreeColumn::getText).toList());
	}

	/** Each row's texts of all columns, joined by "|". */
	private List<String> rows() {
		return ui(() -> Stream.of(tree.getItems()).map(i -> String.join("|",
				Stream.iterate(0, c -> c < tree.getColumnCount(), c -> c + 1).map(i::getText).toList())).toList());
	}

	private List<String> names() {
		// The name column's index is found once and reused for each row.
		int name = ui(() -> column(tree, Messages.sensorNameColumnLabel));
		return ui(() -> Stream.of(tree.getItems()).map(i -> i.getText(name)).toList());
	}

	/** Selects the row of the sensor and opens the context menu: its items by text. */
	private Map<String, MenuItem> menu(String sensor) {
		return ui(() -> {
			tree.setSelection(item(tree, column(tree, Messages.sensorNameColumnLabel), sensor));
			// Selection is sent by hand because setSelection fires no event.
			tree.notifyListeners(SWT.Selection, new Event());
			Map<String, MenuItem> items = new HashMap<>();
			for (MenuItem item : menuItems(tree.getMenu())) {
				// Items are keyed by text, so of two items with one text only the last is kept.
				items.put(item.getText(), item);
			}
			return items;
		});
	}

	/** The camera canvas shows a new picture after a while. */
	private void assertPicturesChange() {
		ImageData first = canvasPicture();
		// 1200 ms between two screen grabs, whose pixel data must then differ.
		sleep(1200);
		assertFalse("the picture did not change", Arrays.equals(first.data, canvasPicture().data));
	}

	private ImageData canvasPicture() {
		return ui(() -> {
			// The exact class test keeps Canvas subclasses out.
			Canvas canvas = find(dialog, Canvas.class, c -> c.getClass() == Canvas.class);
			Image image = new Image(display(), canvas.getSize().x, canvas.getSize().y);
			GC gc = new GC(canvas);
			// copyArea grabs what the canvas shows on screen; the image and the GC are disposed as
			// they hold native resources.
			gc.copyArea(image, 0, 0);
			gc.dispose();
			ImageData data = image.getImageData();
			image.dispose();
			return data;
		});
	}
}
