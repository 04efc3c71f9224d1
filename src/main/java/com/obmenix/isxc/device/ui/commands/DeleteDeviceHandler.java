package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class DeleteDeviceHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Should this command be executed at all? (Only users with Admin role
        // get execution privileges)
        // Be sure that the user is a part of Admin role
    	if (!ServerConnectionData.getInstance().getUser().isAdmin()
    	        || PlatformUI.getWorkbench() == null
    	        || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null
    	        || PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService() == null){
    	    return null;
    	}
        // Past the guard above, the workbench, window and selection service are all non-null.
        ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getSelectionService();
        ISelection selection = selectionService.getSelection();

        // Only the first element is checked to be a Device here; removePods copies only the
        // selection's Devices.
        if (selection instanceof StructuredSelection
                && ((StructuredSelection) selection).getFirstElement() instanceof Device) {
            if (ServerConnectionData.getInstance().isAdministrator()) {
            	// user cannot delete pods or virtual devices
                List<Device> devices = removePods((StructuredSelection) selection);
                // Pods are filtered out first, then virtual devices. If nothing is left, no dialog
                // is shown and nothing is deleted.
                devices = removeCompositeSensorDevices(devices);
                if (!devices.isEmpty()) {
                    if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.confirmationDialogTitle,
                            Messages.confirmDeleteDeviceMessage + Messages.newParagraph
                                    + Messages.confirmDeleteDeviceDescription)) {
                        IDeviceService deviceService = PlatformUI.getWorkbench().getService(
                                IDeviceService.class);
                        // Only the filtered list reaches the service, never the raw selection.
                        deviceService.deleteDevices(devices);
                    }
                }
            }
        }
        return null;
    }

	/**
	 * remove pods from the device list
	 * @param selection
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Device> removePods(StructuredSelection selection) {
	    IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
        // Copies the selection's Devices into a new list, so the filtering below never touches the
        // selection itself.
        List<Device> devices = new ArrayList<Device>();
		for (Object element : selection.toList()) {
			if (element instanceof Device) {
				devices.add((Device) element);
			}
		}
		// Matches are collected first and removed after the loop, because removing inside the
		// for-each would throw ConcurrentModificationException.
		List<Device> toRemove = new ArrayList<Device>();
		for (Device device: devices) {
		    if (deviceService.isPod(device)) {
		        toRemove.add(device);
		    }
		}
		devices.removeAll(toRemove);
		return devices;
	}

    /**
     * Removes virtual devices from the given list in place and returns that same list.
     */
    private List<Device> removeCompositeSensorDevices(List<Device> devices) {
        IDeviceHelperService deviceHelperService = PlatformUI.getWorkbench().getService(
                IDeviceHelperService.class);
        List<Device> toRemove = new ArrayList<Device>();
        for (Device device : devices) {
            if (deviceHelperService.isVirtualDevice(device)) {
                toRemove.add(device);
            }
        }
        devices.removeAll(toRemove);
        return devices;
    }
}
