package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.dialogs.ViewMaintenanceModeDevicesDialog;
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
 * A handler for the View Maintenance Mode Schedule command, which brings up a dialog allowing
 * users to view the devices that are part of the selected job's Enter/Exit schedule.
 * 
 *
 */
public class ViewDevicesMaintenanceModeScheduleHandler extends AbstractHandler
{

	/**
	 * Shows the devices of the first selected schedule entry only; any further selected entries
	 * are ignored.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		//check to see if the default variable is a Collection or not in the application context
		IEvaluationContext context = (IEvaluationContext) event.getApplicationContext();
		Object variable = context.getDefaultVariable();

		if (variable instanceof Collection<?>)
		{
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
			if (selection instanceof StructuredSelection)
			{
				// The first element is cast without a type check, so the command must only run
				// where schedule entries are the selection.
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry)((StructuredSelection)selection).getFirstElement();
				ViewMaintenanceModeDevicesDialog dialog = new ViewMaintenanceModeDevicesDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), sched);
				dialog.open();
			}
		}
		return null;
	}

}
