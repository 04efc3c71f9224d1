/*
 * Exercises the Device Groups view and its create, rename and delete commands, run by command id
 * through executeLater. setUp reopens the view on devices.txt and keeps its Tree; select() and
 * item() find items by label in column 0 on the UI thread. Each refusal is checked the same way:
 * OK is queued on the UI thread, the test thread closes the error dialog titled with
 * renameGroupTitle, and the edit dialog must still be open. Results are read from
 * IDeviceGroupService by id and from the tree's indented texts.
 */
package com.obmenix.isxc.device.ui.tests;

import static com.obmenix.isxc.device.ui.tests.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Arrays;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/** The Device Groups view and its group commands. */
public class DeviceGroupViewTest {
	/**
	 * Command ids given to executeLater and isEnabled.
	 */
	private static final String CREATE = "com.obmenix.isxc.device.ui.createdevicegroupcommand";
	private static final String RENAME = "com.obmenix.isxc.device.ui.renamedevicegroupcommand";
	private static final String DELETE = "com.obmenix.isxc.device.ui.deletedevicegroupcommand";

	private final IDeviceGroupService groups = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	private Tree tree;

	@Before
	public void setUp() throws Exception {
		tree = reopen(DeviceGroupView.ID, "devices.txt", Tree.class, "devicegroups");
	}

	@Test
	public void showsTheGroupTreeAndItsSelection() {
		// texts indents each level by two spaces: the root, its two children, and Cooling and
		// Power under Server rooms.
		assertEquals(Arrays.asList("Device Groups", "  Server rooms", "    Cooling", "    Power", "  Unassigned"),
				ui(() -> texts(tree)));
		select("Power");
		// The view publishes its selection to the page, and it carries the DeviceGroup with id G2
		// for the Power item.
		IStructuredSelection selection = ui(() -> (IStructuredSelection) page().getSelection(DeviceGroupView.ID));
		assertEquals("G2", ((DeviceGroup) selection.getFirstElement()).getId());
	}

	@Test
	public void createsASubGroupNamedByDefaultAndRefusesAnEmptyOrSiblingsName() {
		select("Server rooms");
		executeLater(CREATE);
		Shell dialog = shell(Messages.newGroupDialogTitle);
		Text name = ui(() -> find(dialog, Text.class, t -> true));
		// The dialog's default name must be the one getNextUniqueName gives for the parent G1, the
		// selected Server rooms.
		assertEquals(groups.getNextUniqueName(groups.getGroups().get("G1")), ui(() -> name.getText()));

		// Both an empty name and "Power", which a child of G1 already has, must be refused.
		for (String refused : Arrays.asList("", "Power")) {
			ui(() -> name.setText(refused));
			display().asyncExec(() -> press(dialog, "OK"));
			press(shell(Messages.renameGroupTitle), "OK");
			assertFalse(disposed(dialog));
		}
		// Still only the two existing children, so neither refused name created a group.
		assertEquals(2, groups.getChildGroups(groups.getGroups().get("G1")).size());

		ui(() -> name.setText("Racks"));
		press(dialog, "OK");
		settle();
		// The new group is found by label among G1's children; orElseThrow fails the test when it
		// was not created.
		DeviceGroup created = groups.getChildGroups(groups.getGroups().get("G1")).stream()
				.filter(g -> g.getLabel().equals("Racks")).findFirst().orElseThrow();
		assertEquals("G1", created.getParentId());
		waitFor("the new group in the tree", () -> item("Racks") != null);
	}

	@Test
	public void editsAGroupButRefusesASiblingsName() {
		select("Power");
		executeLater(RENAME);
		Shell dialog = shell(Messages.deviceGroupAddressDialogTitle);
		Text name = ui(() -> find(dialog, Text.class, t -> true));
		// "Cooling" is the label of a sibling of Power, so the rename is refused and G2 keeps its
		// label.
		ui(() -> name.setText("Cooling"));
		display().asyncExec(() -> press(dialog, "OK"));
		press(shell(Messages.renameGroupTitle), "OK");
		assertEquals("Power", groups.getGroups().get("G2").getLabel());

		ui(() -> {
			name.setText("Power and UPS");
			// The fourth Text of the dialog, index 3, is the city field, as the assertion on the
			// address shows.
			all(dialog, Text.class, t -> true).get(3).setText("Shelbyville");
		});
		press(dialog, "OK");
		settle();
		assertEquals("Power and UPS", groups.getGroups().get("G2").getLabel());
		assertEquals("Shelbyville", groups.getGroups().get("G2").getAddress().getCity());
		waitFor("the new name in the tree", () -> item("Power and UPS") != null);
	}

	@Test
	public void deletesAGroupWithItsSubGroupsButNotRootOrUnassigned() {
		// The command is disabled for both the root and Unassigned.
		select("Device Groups");
		assertFalse(isEnabled(DELETE));
		select("Unassigned");
		assertFalse(isEnabled(DELETE));

		select("Server rooms");
		assertTrue(isEnabled(DELETE));
		executeLater(DELETE);
		press(shell(Messages.confirmationDialogTitle), "OK");
		settle();
		// Deleting G1 also removes its children G2 and G3.
		assertNull(groups.getGroups().get("G1"));
		assertNull(groups.getGroups().get("G2"));
		assertNull(groups.getGroups().get("G3"));
		assertEquals(Arrays.asList("Device Groups", "  Unassigned"), ui(() -> texts(tree)));
	}

	private void select(String label) {
		// The item is looked up on the UI thread before it is selected.
		TestSupport.select(tree, ui(() -> item(label)));
	}

	private TreeItem item(String label) {
		return TestSupport.item(tree, 0, label);
	}
}
