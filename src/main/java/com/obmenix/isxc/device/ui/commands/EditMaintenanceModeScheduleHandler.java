/*
 * Opens an edit dialog for a maintenance mode schedule entry. The handler acts only when the
 * context's default variable is a collection. It then takes the first element of the workbench
 * window's current selection and hands that element to the dialog.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.dialogs.EditMaintenanceModeScheduleDialog;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * EditMaintenanceModeScheduleHandler Handler that opens the edit dialog for the selected maintenance mode schedule.
 */

@SuppressWarnings("rawtypes")
public class EditMaintenanceModeScheduleHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEvaluationContext applicationContext = (IEvaluationContext) event.getApplicationContext();
		Object object = applicationContext.getDefaultVariable();
		if (object instanceof Collection) {
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
					.getSelection();

			if (selection instanceof StructuredSelection) {
				// Only the first selected element is edited, even when several are selected. It
				// must be a MaintModeScheduleEntry, or the cast throws.
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) ((StructuredSelection) selection)
						.getFirstElement();

				EditMaintenanceModeScheduleDialog dialog = new EditMaintenanceModeScheduleDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(), sched);
				dialog.open();
			}

		}

		// The result of execute is not used here, so every path returns null.
		return null;
	}
}
