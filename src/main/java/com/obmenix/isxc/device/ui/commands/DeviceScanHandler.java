/*
 * Requests a scan of the devices in the current workbench selection and then shows an information
 * dialog. The ids of the selected Device elements are collected into a list and passed to the
 * device service in a single scanDevices call. Nothing happens without an active window, or when
 * the first selected element is not a Device.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeviceScanHandler extends AbstractHandler {

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        if (window != null) {
            ISelection selection = window.getSelectionService().getSelection();
            if (selection instanceof StructuredSelection
                    && ((StructuredSelection) selection).getFirstElement() instanceof Device) {

                // The service scans by device id, so only getId() of each selected Device is kept.
                List<String> deviceList = new ArrayList<String>();
                // Only the Devices of the selection are scanned; the check above saw the first
                // element alone.
                for (Iterator<?> iter = ((StructuredSelection) selection).iterator(); iter.hasNext();) {
                    Object element = iter.next();
                    if (element instanceof Device) {
                        deviceList.add(((Device) element).getId());
                    }
                }

                if (!deviceList.isEmpty()) {
                    IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
                    deviceService.scanDevices(deviceList);

                    // The information dialog appears only after scanDevices returns, and uses the
                    // display's active shell rather than the window's.
                    MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.scanNowTitle, Messages.scanNowMessage);
                }
            }
        }
        return null;
    }
}
