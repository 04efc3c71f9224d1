/*
 * Takes every device in the current selection, including the members of any selected device
 * groups, out of maintenance mode, passing the optional comment command parameter along. The work
 * is posted to the UI thread with asyncExec, which opens a progress dialog. That dialog runs its
 * runnable on a separate thread and sends devices to IDeviceService in batches of up to 100. If
 * the service result equals the license-count key, a warning is posted back to the UI thread; a
 * failure inside the runnable is reported as an error dialog. isEnabled and
 * isNonNetbotzApplianceSelected make the command available only when at least one selected or
 * grouped device is neither a Bot nor a Pod on another server.
 */
package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for Take Device Out of Maintenance Mode command.
 *
 */
public class TakeOutofMaintenanceModeHandler extends AbstractHandler
{
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		//check to see if the default variable is a Collection or not in the application context
		IEvaluationContext context = (IEvaluationContext) event.getApplicationContext();
		Object variable = context.getDefaultVariable();
		
		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		// Null when the command carries no comment parameter; the value is passed unchanged to
		// every service call.
		String comment = event.getParameter("comment");
		
		if (variable instanceof Collection<?>)
		{
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
			if (selection instanceof StructuredSelection)
			{
				List<Object> devicesOrGroups = ((StructuredSelection)selection).toList();
				List<Device> devices = new ArrayList<Device>();
				// Each element is handled according to its own type, so a mixed selection of
				// devices and groups merges into one list. Other element types are skipped, and a
				// device reached through more than one element is added more than once.
				for (Object obj : devicesOrGroups)
				{
					if (obj instanceof Device)
					{
						devices.add((Device)obj);
					}
					else if (obj instanceof DeviceGroup)
					{
						devices.addAll(deviceService.getDeviceListFromGroup((DeviceGroup)obj));
					}
				}
	
				final String message = Messages.exitingMaintenanceModeMessage;
				// asyncExec returns at once, so execute returns null before any device has been
				// processed.
				Display.getDefault().asyncExec(new Runnable() {
					//show a progress monitor dialog while the operation is running
					@Override
					public void run() {
					
						ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), message, message);
						try {
							// With fork true the runnable runs off the UI thread, and with
							// cancelable false the dialog offers no way to stop the loop.
							progdialog.run(true, false, new IRunnableWithProgress() {
								public void run(IProgressMonitor monitor)
										throws InvocationTargetException,
										InterruptedException {
									
									// Total work is the device count, and each batch reports its
									// own size, so the bar reaches the total after the last batch.
									monitor.beginTask(message, devices.size());
									//send at most 100 devices to the service for processing per task and update progress monitor accordingly
									int max = 100;
									int i = 0;
									String result = null;
									List<Device> subset = new ArrayList<Device>(max);
									for (Device device : devices) {
										subset.add(device);
										i++;
										// With 250 devices, batches are sent when i reaches 100
										// and again at the next 100, and the remaining 50 are sent
										// after the loop.
										if (i == max) {
											monitor.worked(subset.size());
											// The batch is copied into a fixed list of exactly max
											// slots before the call, so subset can be cleared and
											// refilled for the next batch.
											List<Device> copied = Arrays.asList(new Device[max]);
											Collections.copy(copied, subset);
											result = deviceService.takeDevicesOutOfMaintenanceMode(copied, comment);
											subset.clear();
											i = 0;
										}
									}
									if (!subset.isEmpty()) {
										monitor.worked(subset.size());
										result = deviceService.takeDevicesOutOfMaintenanceMode(subset, comment);
									}
									// Only the value from the most recent service call is compared
									// here, so the warning depends on the final batch.
									if("mm.insufficient.license.count".equals(result)){
										// syncExec is required because this code runs on the
										// forked thread, and the warning dialog must open on the
										// UI thread.
										Display.getDefault().syncExec(new Runnable(){
											@Override
											public void run()
											{
												MessageDialog.openWarning(Display.getDefault().getActiveShell(),Messages.maintenanceModeLicenseCountTitle, Messages.maintenanceModeLicenseCountMessage);
											}
										});
									}
									monitor.done();
								}
								
							});
						} catch (InvocationTargetException e) {
							// An exception thrown inside the runnable arrives wrapped in
							// InvocationTargetException and is shown only as a generic failure
							// message.
							MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.error,
									Messages.exitMaintenanceModeFailedMessage);
						} catch (InterruptedException e) {
							//ignore
						}
					}
					
				});

			}
		}
		return null;
	}
	
	@Override
	public boolean isEnabled()
	{
		// False unless an active window exists and its selection is structured.
		boolean enabled = false;
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow != null)
		{
			ISelection currentSelection = activeWindow.getSelectionService().getSelection();
			if (currentSelection instanceof StructuredSelection)
			{
				enabled = isNonNetbotzApplianceSelected(currentSelection);
			}	
		}
		return enabled;
	}
	
	/**
	 * Returns true if a non-Netbotz Appliance is currently selected. Returns
	 * false otherwise.
	 */
	protected boolean isNonNetbotzApplianceSelected(ISelection currentSelection)
	{
		boolean result = false;
		if (currentSelection instanceof StructuredSelection
				&& ((StructuredSelection)currentSelection).getFirstElement() != null)
		{
			StructuredSelection struct = (StructuredSelection)currentSelection;
			//adapt
			Object first = Platform.getAdapterManager().getAdapter(struct.getFirstElement(), Device.class);
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			
			// Each element is adapted to Device, and the first one that is not a Bot and not a Pod
			// parented by another server enables the command; a null adaptation also passes.
			if (first instanceof Device)
			{
				List<Object> selections = struct.toList();
				Device device = null;
				for (Object sel : selections)
				{
					device = Platform.getAdapterManager().getAdapter(sel, Device.class);
					if (!(device instanceof Bot)
							&& !(device instanceof Pod && !((Pod)device).getParentId().equals(deviceService.getServer().getId())))
					{
						result = true;
						break;
					}
				}
			}
			else if (struct.getFirstElement() instanceof DeviceGroup)
			{
				// Group members are fetched with getDeviceListFromCurrentSelection, called with
				// false, and only while the active window has a page open.
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
				{
					Collection<Device> selectedList = deviceService.getDeviceListFromCurrentSelection(struct, false);
					for (Device device : selectedList)
					{
						if (!(device instanceof Bot)
								&& !(device instanceof Pod && !((Pod)device).getParentId().equals(deviceService.getServer().getId())))
						{
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
}
