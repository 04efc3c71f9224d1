/*
 * Accepts dropped device transfer entries onto a DeviceGroup and applies them through the
 * workbench's group service. validateDrop admits only non-root DeviceGroup targets with a
 * supported transfer type, and refuses a copy onto the unassigned group. performDrop rejects the
 * whole drop if any entry equals the target or already has the target as its parent. Otherwise a
 * move copies the entries flagged as forced copies and moves the rest, and a copy copies
 * everything. The two service fields are fetched in performDrop and read by copyToGroup, so
 * copyToGroup relies on performDrop having run first.
 */
package com.obmenix.isxc.device.ui.views.dnd;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.device.DeviceTransferInfoObject;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;

/**
 * Drop target adapter for device groups. Allows copy & move 
 * of Device(s) into a group. 
 *
 */
public class DeviceGroupDropTargetAdapter extends ViewerDropAdapter {
	/**
	 * Null until the first performDrop; fetched again on every drop.
	 */
	private IDeviceGroupService groupService;
	private IDeviceService deviceService;

	public DeviceGroupDropTargetAdapter(StructuredViewer viewer) {
		super(viewer);
		// Turns off the insertion feedback the adapter would otherwise show while dragging over
		// items.
		this.setFeedbackEnabled(false);
	}


	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	@Override
	public boolean performDrop(Object data) {
		Object target = getCurrentTarget();
		if (target == null) {
			// no target: drop onto the viewer input
			target = getViewer().getInput();
		}

		DeviceTransferInfoObject[] toDrop = (DeviceTransferInfoObject[]) data;
		if (toDrop != null) {
			// reject if a dropped device is the target or already belongs to the target group
			for (int i = 0; i < toDrop.length; i++) {
				// One entry that matches either test makes the whole drop fail, so nothing is
				// moved or copied.
				if (toDrop[i].equals(target) || toDrop[i].getParentId().equals(((DeviceGroup)target).getId())) {
					return false;
				}
			}

			DeviceGroup targetGroup = (DeviceGroup) target;
			groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
			deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

			// Forced copies are the pods the drag source flagged because their visible parent bot
			// was not dragged; copies are applied before moves.
			if (this.getCurrentOperation() == DND.DROP_MOVE) {
				List<Device> moveList = new ArrayList<Device>();
				List<Device> copyList = new ArrayList<Device>();
				for (DeviceTransferInfoObject transferInfo : Arrays.asList(toDrop)) {
					if (transferInfo.isForceCopy()) {
						copyList.add(transferInfo.toDevice());
					} else {
						moveList.add(transferInfo.toDevice());
					}
				}
				if (!copyList.isEmpty()) {
					copyToGroup(copyList.toArray(new Device[copyList.size()]), targetGroup);
				}
				if (!moveList.isEmpty()) {
					groupService.moveToGroup(moveList.toArray(new Device[moveList.size()]), targetGroup, deviceService);
				}
			}

			// A plain copy ignores the forced-copy flag and copies every entry.
			if (this.getCurrentOperation() == DND.DROP_COPY) {
				Device[] devices = new Device[toDrop.length];
				int count = 0;
				for (DeviceTransferInfoObject transferInfo : Arrays.asList(toDrop)) {
					devices[count] = transferInfo.toDevice();
					count++;
				}
				copyToGroup(devices, targetGroup);
			}
			// Returns true whenever the entries pass the checks, even for an operation other than
			// move or copy.
			return true;
		}
		return false;
	}
	
	/**
	 * Copy to group
	 * @param devices
	 * @param targetGroup
	 */
	private void copyToGroup(Device[] devices, DeviceGroup targetGroup) {
		DeviceGroup unassigned = null;
		// If more than one group reports itself as unassigned, the last one found is used.
		for (DeviceGroup group : this.groupService.getGroups().values()) {
			if (group.isUnassigned()) {
				unassigned = group;
			}
		}
		if (unassigned != null) {
			groupService.removeFromGroupHierarchy(Arrays.asList(devices), unassigned, deviceService);
		}
		// Copying into the unassigned group first removes the devices from every group, then adds
		// them to it.
		if (targetGroup.isUnassigned()) {
			groupService.removeFromAllGroups(devices, deviceService);
		}
		groupService.addToGroup(devices, targetGroup);
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
	 */
	@Override
	public boolean validateDrop(Object target, int op, TransferData type) {
		if (target instanceof DeviceGroup) {
			boolean isRoot = ((DeviceGroup) target).isRoot();
			boolean isSupportedType = DeviceTransferData.getInstance().isSupportedType(type);
			// Copying onto the unassigned group is refused; moving onto it is allowed.
			boolean isCopyToGroup = ((DeviceGroup) target).isUnassigned() && op == DND.DROP_COPY;
			return (target instanceof DeviceGroup) && isRoot  == false && isSupportedType == true && isCopyToGroup == false;
		} else {
			return false;
		}
	}
}
