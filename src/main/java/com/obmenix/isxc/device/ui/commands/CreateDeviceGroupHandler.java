/*
 * Opens the device group dialog to add a group under the group selected in the device group view.
 * Only the first element of that view's selection is used, and nothing happens unless it is a
 * DeviceGroup that passes the checks below.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.dialogs.DeviceGroupDialog;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class CreateDeviceGroupHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getSelectionService();
        // Reading the selection by view id gives that view's selection even when another part is
        // active.
        ISelection selection = selectionService.getSelection("com.obmenix.isxc.device.ui.views.devicegroupview");

        if ((selection instanceof StructuredSelection)
                && (((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup)) {
            DeviceGroup parentGrp = (DeviceGroup) ((StructuredSelection) selection).getFirstElement();
            /*
             * If the user is an administrator and this group is not unassigned,
             * the new group can be added to it
             */
            if (ServerConnectionData.getInstance().isAdministrator() && !parentGrp.isUnassigned()) {
                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                // null is passed as the second argument and the selected group as the third; the
                // dialog's return code is not checked and nothing is refreshed here.
                DeviceGroupDialog dgd = new DeviceGroupDialog(shell, null, parentGrp);
                dgd.open();
            }
        }

        return null;
    }
}
