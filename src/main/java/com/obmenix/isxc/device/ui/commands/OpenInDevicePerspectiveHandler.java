/*
 * Switches the active window to the monitoring perspective. When the right-clicked element adapts
 * to a Device, it also brings the all-devices view forward and selects that device in it. The
 * element comes from the parent context's activeMenuSelection, not from the current workbench
 * selection.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class OpenInDevicePerspectiveHandler extends AbstractHandler implements IHandler {

	public OpenInDevicePerspectiveHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window;
		try {
			IEvaluationContext ec = (IEvaluationContext) event.getApplicationContext();
			StructuredSelection selection = (StructuredSelection) ec.getParent().getVariable("activeMenuSelection");

			// The perspective is switched before the view lookup, so findView searches the page as
			// it stands after the switch.
			workbench.showPerspective("com.obmenix.isxc.monitoring.monitoringperspective",
					workbench.getActiveWorkbenchWindow());
			if (selection.getFirstElement() instanceof IAdaptable) {
				Device device = ((IAdaptable) selection.getFirstElement()).getAdapter(Device.class);
				if (device != null) {
					window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					// findView only returns a view that is already open in the page. When the view
					// is absent, no device is selected.
					IViewPart alldevicesview = window.getActivePage().findView(
							"com.obmenix.isxc.device.ui.views.alldevicesview");
					if (alldevicesview instanceof AllDevicesView) {
						AllDevicesView devicesView = (AllDevicesView) alldevicesview;
						window.getActivePage().showView("com.obmenix.isxc.device.ui.views.alldevicesview");
						devicesView.selectionChanged(null, new StructuredSelection(device));
					}
				}
			}
		} catch (WorkbenchException e) {
		}

		// A WorkbenchException from switching perspective or showing the view is caught without
		// any message, and the handler still returns null.
		return null;
	}

}
