/*
 * Supplies drag data from a device tree viewer. dragStart lets a drag begin only when the viewer
 * selection is non-empty. For a supported transfer type, dragSetData expands each selected Bot
 * into the devices in the device service's map that carry that bot's id, and places them ahead of
 * the selected devices. setEventData then turns that list into DeviceTransferInfoObject entries. A
 * pod entry is flagged as a forced copy when its parent bot is not the server, is in the viewer's
 * input and was not itself selected. A finished drag needs no cleanup.
 */
package com.obmenix.isxc.device.ui.views.dnd;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.device.DeviceTransferInfoObject;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * DragSourceListener for Devices. 
 *
 */
public class DeviceDragSourceListener extends DragSourceAdapter {
	/**
	 * Typed as StructuredViewer although the constructor takes a TreeViewer; its selection feeds
	 * dragStart and dragSetData, and its input feeds setEventData.
	 */
	private final StructuredViewer viewer;
	private final IDeviceService deviceModel;

	public DeviceDragSourceListener(TreeViewer viewer, IDeviceService deviceModel) {
		this.viewer = viewer;
		this.deviceModel = deviceModel;
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragFinished(DragSourceEvent event) {
		if (event.doit) {
			// nothing to do.
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragSetData(DragSourceEvent event) {
		if (DeviceTransferData.getInstance().isSupportedType(event.dataType)) {
			IStructuredSelection selection = ((IStructuredSelection) viewer.getSelection());
			// The selection is assumed to hold only Devices; a device selected together with its
			// bot is added twice, once from the bot expansion and once from this list.
			List<Device> deviceList = selection.toList();
			List<Device> deviceBotPodList = new ArrayList<Device> ();
			List<String> botIdList = new ArrayList<String>(); 
			// Pods of selected bots come first in the list, followed by the selected devices
			for (Device device : deviceList) {
				if (device instanceof Bot) {
					botIdList.add(device.getId());
					Collection<Device> values = deviceModel.getDeviceMap().values();
					for (Device pod : values) {
						// The null check comes before equals so devices without a bot id are
						// skipped; the last test excludes any device whose bot id equals its own
						// id.
						if (pod.getBotId()!= null && pod.getBotId().equals(device.getId()) && !pod.getBotId().equals(pod.getId())) {
							deviceBotPodList.add(pod);
						}
					}
				}
			}
			deviceBotPodList.addAll(deviceList);
			setEventData(event, deviceBotPodList, botIdList);
		}
	}

	/**
	 * @param event
	 * @param deviceBotPodList
	 * @param botIdList 
	 */
	private void setEventData(DragSourceEvent event, List<Device> deviceBotPodList, List<String> botIdList) {
		Object viewerInput = this.viewer.getInput();
		// When the viewer input is not a Collection, event.data is left unset and the drag carries
		// no device entries.
		if (viewerInput instanceof Collection<?>) {
			@SuppressWarnings("unchecked") // because of previous if statement!
			Collection<Device> viewerDeviceList = (Collection<Device>) viewerInput;
			DeviceTransferInfoObject[] deviceTransferArray = new DeviceTransferInfoObject[deviceBotPodList.size()];	
			int count = 0;
			for (Device device : deviceBotPodList) {
				boolean isCopy = false;
				if (device instanceof Pod) {
					Device parentBot = this.deviceModel.getParentBot(device);
					// A pod whose parent bot is the server is never flagged as a forced copy.
					if (!parentBot.getId().equals(this.deviceModel.getServer().getId())) {
						for (Device viewerDevice : viewerDeviceList) {
							if (viewerDevice.getId().equals(parentBot.getId())) {
								// Example: dragging only pod P of bot B, with B in the viewer
								// input, gives isCopy true; dragging B as well puts B's id in
								// botIdList and gives false.
								isCopy = !botIdList.contains(parentBot.getId());
								break;
							}
						}
					}
				}
				deviceTransferArray[count] = new DeviceTransferInfoObject(device.getId(), device.getBotId(), device.getParentId(), device instanceof Pod, isCopy);
				count++;
			}
			event.data = deviceTransferArray;
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragStart(DragSourceEvent event) {
		// An empty selection cancels the drag before dragSetData is ever asked for data.
		event.doit = !this.viewer.getSelection().isEmpty();
	}
}
