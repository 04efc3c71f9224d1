/*
 * Deletes the selected device groups, each with its whole subtree of child groups, after the user
 * confirms. A first pass over the selection decides whether anything deletable was picked and
 * which confirmation text to show. A second pass deletes only the groups that pass the
 * administrator, root and unassigned checks, so a mixed selection deletes just its deletable
 * members. Each deletion goes recursively through removeDeviceGroups and the device group service.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class DeleteDeviceGroupHandler extends AbstractHandler {
    @SuppressWarnings("unchecked")
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getSelectionService();
        ISelection selection = selectionService.getSelection();
        if (selection instanceof StructuredSelection) {
            List<Object> deleteList = ((StructuredSelection) selection).toList();
            boolean hasDevices = false;
            // Both flags start true and are cleared by any group not of that kind, so after the
            // loop each is true only if every selected group is of that kind; an empty selection
            // leaves both true and exits early.
            boolean isUnassigned = true;
            boolean isAllDevices = true;
            for (Object object : deleteList) {
                // Every selected element is cast to DeviceGroup, so the selection is expected to
                // hold only groups.
                DeviceGroup oneGroup = (DeviceGroup) object;
                if (!oneGroup.isUnassigned()) {
                    isUnassigned = false;
                }
                if (!oneGroup.isRoot()) {
                    isAllDevices = false;
                }
                // A single group holding devices is enough to switch to the confirmation message
                // for groups with devices.
                if (!oneGroup.getDeviceIds().isEmpty()) {
                    hasDevices = true;
                }
            }

            // If only the unassigned or all devices groups are selected, then
            // simply return, as these groups are non-deletable.
            if (isUnassigned || isAllDevices) {
                return null;
            }

            boolean deleteIsOk = false;

            if (!hasDevices) {
                deleteIsOk = MessageDialog.openConfirm(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), Messages.confirmationDialogTitle,
                        Messages.confirmDeleteDeviceGroupMessage);
            } else {
                deleteIsOk = MessageDialog.openConfirm(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), Messages.confirmationDialogTitle,
                        Messages.confirmDeteleDeviceGroupWithDevicesMessage);
            }

            // Example: selecting the unassigned group and a group A clears both flags through A,
            // so the dialog is shown; on confirmation this loop skips the unassigned group and
            // deletes only A and its children.
            if (deleteIsOk) {
                for (Object object : deleteList) {
                    DeviceGroup group = Platform.getAdapterManager().getAdapter(
                            object, DeviceGroup.class);
                    if (group != null) {
                        // The service is fetched for each group; this pass tests root through the
                        // service's isRoot, while the first pass used the group's own isRoot.
                        IDeviceGroupService groupService = PlatformUI
                                .getWorkbench().getService(IDeviceGroupService.class);
                        // If the user is an administrator and the selected group
                        // is neither the root nor unassigned, it can be deleted.
                        if (ServerConnectionData.getInstance().isAdministrator()
                                && !groupService.isRoot(group) && !group.isUnassigned()) {
                            removeDeviceGroups(group, groupService);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Deletes the group together with all its child groups, skipping root groups.
     */
    private void removeDeviceGroups(DeviceGroup group, IDeviceGroupService groupService) {
        // A group that is a root or reports isMyRoot is kept together with its whole subtree,
        // since the recursion stops here.
        if (!group.isRoot() && !group.isMyRoot()) {
            List<DeviceGroup> childGroups = groupService.getChildGroups(group);

            // Children are deleted before their parent, so a group is removed only after all its
            // descendants.
            for (DeviceGroup deviceGroup : childGroups) {
                removeDeviceGroups(deviceGroup, groupService);
            }
            if (group != null) {
                groupService.deleteDeviceGroup(group);
            }
        }
    }
}
