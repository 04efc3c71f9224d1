/*
 * Opens the device group dialog for the first selected element, when that element is a DeviceGroup
 * and the connected user is an administrator. The root group and the unassigned group are never
 * opened.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.dialogs.DeviceGroupDialog;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class RenameDeviceGroupHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
				.getSelection();

		/*
		 * Only operate on this selection if the selection is a device group,
		 * user has Admin privileges and the group is neither root nor unassigned
		 */
		if ((selection instanceof StructuredSelection)
				&& ((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup
				&& ServerConnectionData.getInstance().isAdministrator()) {
			// Only the first selected group is used; any further selected elements are ignored.
			DeviceGroup group = (DeviceGroup) ((StructuredSelection) selection).getFirstElement();
			IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(
					IDeviceGroupService.class);
			// Root status comes from the group service, while unassigned is a flag on the group
			// itself.
			if (!groupService.isRoot(group) && !group.isUnassigned()) {
				DeviceGroupDialog dvg = new DeviceGroupDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), group, null);
				dvg.open();
			}
		}
		// When any condition fails, the command does nothing and returns null.
		return null;
	}
}
