package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.dialogs.DeviceSensorDialog;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * OpenDeviceSensorsDialogHandler Handler that opens the sensor dialog for the selected devices or alerts.
 */

@SuppressWarnings("rawtypes")
public class OpenDeviceSensorsDialogHandler extends AbstractHandler {

	/**
	 * Builds the device list from the selected devices or the selected alerts' devices, adds the
	 * children of any Bots, then shows all their sensors in one dialog.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Enablement is checked again at execution time; outside the allowed selection nothing
		// opens and null is returned.
		if (isEnabled()) {
			/** Initializing the employed services **/
			IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
			/** Obtaining the active selection **/
			final ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
					.getSelection();
			/* Initializing required data structures */
			final List<Device> deviceList = new ArrayList<Device>();
			// A set, so a sensor reached through more than one device is listed once.
			final Collection<Sensor> sensorList = new HashSet<Sensor>();

			// showWhile runs the runnable synchronously behind a busy cursor, so both collections
			// are filled before the dialog below is built.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable() {

				@Override
				public void run() {
					final StructuredSelection sel = (StructuredSelection) selection;
					Iterator iterator = sel.iterator();
					// The first element decides how the whole selection is read; every element is
					// then cast to that same type.
					if (((StructuredSelection) selection).getFirstElement() instanceof Device) {
						/* Getting all Devices from the selection and constructing a Device List */
						while (iterator.hasNext()) {
							Device next = (Device) iterator.next();
							deviceList.add(deviceService.getDeviceMap().get(next.getId()));
						}
					} else if (((StructuredSelection) selection).getFirstElement() instanceof Alert) {
						/* Getting all Devices from the selection and constructing a Device List */
						while (iterator.hasNext()) {
							Alert next = (Alert) iterator.next();
							deviceList.add(deviceService.getDeviceMap().get(next.getDeviceId()));
						}
					}

					/* Obtaining Children Pods of the Bots in the List */
					List<Device> children = new ArrayList<>();
					for (Device device : deviceList) {
						if (device instanceof Bot) {
							children.addAll(deviceService.getChildren((Bot) device));
						}
					}
					// Children are gathered separately and appended after the loop, since adding
					// to deviceList while iterating it would throw
					// ConcurrentModificationException.
					deviceList.addAll(children);

					/* Initializing the employed services for accessing sensors */
					IDeviceSensorService sensorDeviceService = PlatformUI.getWorkbench()
							.getService(IDeviceSensorService.class);
					/* Adding the list of sensors for all devices to the List */
					sensorList.addAll(sensorDeviceService.getSensorsDirect(deviceList));
				}
			});
			DeviceSensorDialog dialog = new DeviceSensorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell(), deviceList, sensorList);
			dialog.open();
		}
		return null;
	}

	public boolean isEnabled() {
		/* Enabled only for a selection of 1 to 25 devices or alerts */
		boolean result = false;
		// Without an active workbench window the command stays disabled.
		if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
					.getSelection();

			if (((selection instanceof StructuredSelection) && ((((StructuredSelection) selection).getFirstElement() instanceof Alert) || (((StructuredSelection) selection)
					.getFirstElement() instanceof Device)))) {
				// The upper bound of 25 caps how many devices one sensor query and dialog handle.
				if (((StructuredSelection) selection).size() >= 1 && ((StructuredSelection) selection).size() <= 25) {
					result = true;
				}
			}
		}
		return result;
	}
}
