/*
 * Opens the launch settings dialog for all devices in the active view's selection. The selection
 * comes from the selection provider of the part that triggered the command. Each element is
 * adapted to a Device through the platform adapter manager, so items that only adapt to Device are
 * included and the rest are dropped. The dialog opens only when at least one device results, and
 * its return code is not used.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.dialogs.DeviceLaunchSettingsDialog;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeviceSettingsHandler extends AbstractHandler {

    /**
     * The constructor.
     */
    public DeviceSettingsHandler() {
    }

    /**
     * the command has been executed, so extract the needed information
     * from the application context.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The active part is cast to IViewPart, so the command is expected to run from a view;
        // that view's site supplies the selection provider.
        IViewPart view = (IViewPart) HandlerUtil.getActivePart(event);
        IStructuredSelection selection = (IStructuredSelection) view.getSite().getSelectionProvider().getSelection();

        if (selection instanceof StructuredSelection) {
            // Despite the Collection<Device> type, each element is handled as an Object and
            // adapted below rather than assumed to be a Device.
            Collection<Device> collect = ((StructuredSelection) selection).toList();
            Iterator<Device> iter = collect.iterator();

            List<Device> deviceList = new ArrayList<Device>();

            while (iter.hasNext()) {
                Object data = iter.next();

                Device device = Platform.getAdapterManager().getAdapter(data, Device.class);
                if (device != null) {
                    deviceList.add(device);
                }
            }

            if (!deviceList.isEmpty()) {

                DeviceLaunchSettingsDialog launchSettingsDialog = new DeviceLaunchSettingsDialog(PlatformUI
                        .getWorkbench().getActiveWorkbenchWindow().getShell(), deviceList);

                launchSettingsDialog.open();

            }
        }

        return null;
    }

}
