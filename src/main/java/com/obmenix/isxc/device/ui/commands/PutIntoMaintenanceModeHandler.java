/*
 * Puts the selected devices into maintenance mode with the command's comment parameter, including
 * the members of any selected device groups. Bots, and Pods whose parent is not the server, are
 * dropped from the list first. The remaining devices go to the device service in batches of up to
 * 100, inside a non-cancelable progress dialog that runs later on the UI thread. isEnabled offers
 * the command only when the selection holds at least one device outside those two kinds.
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
import java.util.Iterator;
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

public class PutIntoMaintenanceModeHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEvaluationContext applicationContext = (IEvaluationContext) event.getApplicationContext();
		Object object = applicationContext.getDefaultVariable();
		final IDeviceService deviceService = PlatformUI.getWorkbench().getService(
				IDeviceService.class);
		final String comment = event.getParameter("comment");
		// The default variable only gates the work; the devices themselves are read from the
		// workbench window's selection.
		if (object instanceof Collection) {
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
					.getSelection();

			if (selection instanceof StructuredSelection) {
				List<Object> devicesOrGroups = ((StructuredSelection) selection).toList();
				final List<Device> devices = new ArrayList<>();

				for (Object o : devicesOrGroups) {
					if (o instanceof Device) {
						devices.add((Device) o);
					} else if (o instanceof DeviceGroup) {
						devices.addAll(deviceService.getDeviceListFromGroup((DeviceGroup) o));
					}
				}

				List<Device> botz = new ArrayList<>();
				for (Device device : devices) {
					// Because && binds tighter than ||, this keeps every Bot plus each Pod whose
					// parent id differs from the server's id.
					if (device instanceof Bot || device instanceof Pod
							&& !((Pod) device).getParentId().equals(deviceService.getServer().getId()))
						botz.add(device);
				}
				// removeAll takes those devices out of the list, leaving only the devices that
				// will be put into maintenance mode.
				devices.removeAll(botz);

				final String message = Messages.enteringMaintenanceModeMessage;
				// asyncExec queues the dialog on the UI thread, so execute returns before any
				// device is processed.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench()
								.getDisplay().getActiveShell(), message, message);
						try {
							// fork is true and cancelable is false, so the batches run off the UI
							// thread and the user cannot stop them.
							progdialog.run(true, false, new IRunnableWithProgress() {
								@Override
								public void run(IProgressMonitor monitor) throws InvocationTargetException,
										InterruptedException {
									monitor.beginTask(message, devices.size());
									final int max = 100;
									int i = 0;
									List<Device> subset = new ArrayList<>(max);
									for (Device device : devices) {
										subset.add(device);
										i++;

										if (i == max) {
											monitor.worked(subset.size());
											// A full batch is copied into a fixed-size list before
											// the call, so clearing subset afterwards leaves the
											// list given to the service unchanged. With 250
											// devices, the service gets 100, then 100, then 50 in
											// the tail call below.
											List<Device> copied = Arrays.asList(new Device[max]);
											Collections.copy(copied, subset);
											deviceService.putDevicesInMaintenanceMode(copied, comment);

											subset.clear();
											i = 0;
										}
									}

									if (!subset.isEmpty()) {
										monitor.worked(subset.size());
										deviceService.putDevicesInMaintenanceMode(subset, comment);
									}

									monitor.done();
								}
							});
						} catch (InvocationTargetException e) {
							// A failure thrown out of any batch arrives here and is shown as one
							// generic error; nothing here reverses batches already sent.
							MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.error,
									Messages.enterMaintenanceModeFailedMessage);
						} catch (InterruptedException e) {
							// do nothing
						}
					}
				});
			}

		}
		return null;
	}

	public boolean isEnabled() {
		boolean enabled = false;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if ((selection instanceof StructuredSelection)) {
				enabled = isNonNetbotzApplianceSelected(selection);
			}
		}
		return enabled;
	}

	/**
	 * Provide the enablement logic for menu item visibility
	 */
	protected boolean isNonNetbotzApplianceSelected(final ISelection actSelection) {
		boolean result = false;
		// The first element picks the path: a Device adapter leads to a scan of each selected
		// item, and a DeviceGroup leads to a scan of the devices the service resolves from the
		// selection.
		if (actSelection instanceof StructuredSelection)
			if (((StructuredSelection) actSelection).getFirstElement() != null) {
				StructuredSelection objSel = (StructuredSelection) actSelection;
				Object element = Platform.getAdapterManager().getAdapter(objSel.getFirstElement(),
						Device.class);
				IDeviceService deviceService = PlatformUI.getWorkbench().getService(
						IDeviceService.class);

				if (element instanceof Device) {
					List list = objSel.toList();
					Device adapter = null;
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						Object object = iterator.next();
						adapter = Platform.getAdapterManager().getAdapter(object, Device.class);
						// The first item that adapts to neither a Bot nor a Pod parented elsewhere
						// than the server enables the command and ends the scan.
						if (adapter instanceof Bot) {
							continue;
						} else if (adapter instanceof Pod && !((Pod) adapter).getParentId().equals(deviceService.getServer().getId())) {
							continue;
						} else {
							result = true;
							break;
						}
					}

					return result;
				} else if (objSel.getFirstElement() instanceof DeviceGroup) {
					// Without an active page, the group branch leaves the result false.
					if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
						Collection<Device> selectedList = deviceService
								.getDeviceListFromCurrentSelection(objSel, false);

						Device device;
						for (Iterator iterator = selectedList.iterator(); iterator.hasNext();) {
							Object object = iterator.next();
							device = (Device) object;
							if (device instanceof Bot) {
								continue;
							} else if (device instanceof Pod && !((Pod) device).getParentId().equals(deviceService.getServer().getId())) {
								continue;
							} else {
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
