/*
 * Deletes the maintenance mode schedule entries selected in the maintenance mode schedules view
 * after the user confirms. The selection is read from that view by id, and the confirmed entries
 * are handed to the device service one at a time.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteMaintenanceModeScheduleHandler extends AbstractHandler {
    /**
     * Resolved once when the handler is constructed, so the workbench must already be running
     * then; every execution reuses this instance.
     */
    private final IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // Without an active workbench window there is no selection service to read, and the
        // command does nothing.
        if (window != null) {
            ISelection selection = window.getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.maintenancemodeschedules");

            if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof MaintModeScheduleEntry) {
                // The unchecked cast lets the loop below iterate the selection as schedule
                // entries; only the first element was tested for that type.
                Collection<MaintModeScheduleEntry> toDelete = ((StructuredSelection)selection).toList();

                if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.mmSchedulesViewDeleteTitle, Messages.mmSchedulesViewDeleteMessage)) {
                    // Each entry is deleted with its own service call, in selection order.
                    for (MaintModeScheduleEntry mmsched : toDelete) {
                        deviceService.deleteMaintenanceModeSchedule(mmsched);
                    }
                }
            }
        }

        return null;
    }
}
