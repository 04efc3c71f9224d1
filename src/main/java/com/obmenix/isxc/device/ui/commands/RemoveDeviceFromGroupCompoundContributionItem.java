package com.obmenix.isxc.device.ui.commands;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;

/**
 * Builds one removal item per group holding every selected device, or a single disabled
 * placeholder when none qualifies.
 */
public class RemoveDeviceFromGroupCompoundContributionItem extends CompoundContributionItem {
	private IDeviceGroupService groupService;
	private IDeviceService deviceService;

	/**
	 * Both services are looked up once in each constructor and used by every menu build and action.
	 */
	public RemoveDeviceFromGroupCompoundContributionItem() {
		super();
		groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	public RemoveDeviceFromGroupCompoundContributionItem(String id) {
		super(id);
		groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	/**
	 * A selection in the all-devices view that does not start with a Device yields this empty
	 * array, so no items.
	 */
	protected IContributionItem[] getContributionItems() {
		IContributionItem[] result = new IContributionItem[0];

		ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
				.getSelection("com.obmenix.isxc.device.ui.views.alldevicesview");
		List<DeviceGroup> addGroups = null;
		// Shared by every item of one build, so each label gets a different mnemonic character.
		List<String> mnemonics = new ArrayList<>();

		if ((selection instanceof StructuredSelection)
				&& ((StructuredSelection) selection).getFirstElement() instanceof Device) {

			List<Device> deviceList = new ArrayList<>();
			/* Getting all Devices from the selection and constructing a Device List */
			for (Iterator iterator = ((StructuredSelection) selection).iterator(); iterator.hasNext();) {
				deviceList.add((Device) iterator.next());
			}

			if (!deviceList.isEmpty()) {
				// Candidates come from the first device only; the loop below keeps those that also
				// contain every other device.
				List<DeviceGroup> groups = groupService.getAllUniqueGroupsContainingDevice(deviceList.get(0),
						deviceService.getParentBot(deviceList.get(0)));

				// Filtering works on a copy, since removing from groups while iterating it would
				// throw ConcurrentModificationException.
				addGroups = new ArrayList<>();
				addGroups.addAll(groups);

				for (DeviceGroup deviceGroup : groups) {
					for (Device device : deviceList) {
						// A group is dropped if any device is missing from it, if it is the
						// unassigned group, or, for a Pod, if the Pod's parent bot is itself in
						// it.
						if (!deviceGroup.contains(device, deviceService.getParentBot(device)))
							addGroups.remove(deviceGroup);
						else {
							if (deviceGroup.isUnassigned())
								addGroups.remove(deviceGroup);
							else if (device instanceof Pod
									&& deviceGroup.contains(deviceService.getParentBot(device),
											deviceService.getParentBot(device)))
								addGroups.remove(deviceGroup);
						}
					}

				}

				/* Getting parent devices' children to add to be removed from group */
				List<Device> deviceBotPodList = new ArrayList<>();
				// Pods of selected Bots are added after the groups are chosen, so they are removed
				// along with their Bot but never narrow the offered groups.
				for (Device device : deviceList) {
					if (device instanceof Bot) {
						Collection<Device> values = deviceService.getDeviceMap().values();
						for (Device pod : values) {
							if (pod.getBotId() != null && pod.getBotId().equals(device.getId())
									&& !pod.getBotId().equals(pod.getId())) {
								deviceBotPodList.add(pod);
							}
						}
					}
				}
				deviceList.addAll(deviceBotPodList);

				result = new IContributionItem[addGroups.size()];
				for (int i = 0; i < result.length; ++i) {
					result[i] = new ActionContributionItem(new RemoveDeviceFromGroup(addGroups.get(i), deviceList,
							mnemonics));
				}
			}

			// Keeps the submenu from being empty when no group qualifies.
			if (result.length == 0) {
				result = new IContributionItem[1];
				result[0] = new ActionContributionItem(new Action() {

					public String getText() {
						return Messages.RemoveDeviceFromGroupCompoundContributionItemNone;
					}

					public boolean isEnabled() {
						return false;
					}
				});
			}

			return result;
		}

		return result;
	}

	private class RemoveDeviceFromGroup extends Action {
		private final DeviceGroup group;
		private final List<Device> deviceList;

		public RemoveDeviceFromGroup(DeviceGroup group, List<Device> deviceList, List<String> mnemonics) {
			super();
			setText(getGroupLabelWithMnemonic(group, mnemonics));
			this.group = group;
			this.deviceList = deviceList;
		}

		public void run() {
			groupService.removeFromGroupHierarchy(deviceList, group, deviceService);
		}

		/**
		 * Inserts '&' before the chosen character, making it the label's mnemonic.
		 */
		private String getGroupLabelWithMnemonic(DeviceGroup group, List<String> mnemonics) {
			String label = group.getLabel();
			int mnemonicIndex = getMnemonicIndex(label, mnemonics, 0);
			return new StringBuffer(label).insert(mnemonicIndex, '&').toString();
		}

		/**
		 * Find index of the mnemonic character in the given string
		 * 
		 * @param group
		 *            the string
		 * @param mnemonics
		 *            a list of character that can't be used anymore as
		 *            mnemonics
		 * @param index
		 *            starting index of the group string
		 * @return the valid index
		 */
		private int getMnemonicIndex(String group, List<String> mnemonics, int index) {
			// Tries each word's first letter in turn and takes the first unused one; if all are
			// used, falls back to any unused letter. E.g. "Rack A" then "Row B" give "&Rack A" and
			// "Row &B".
			int returnIndex = 0;
			int startIndex = index;
			String groupName = group.toLowerCase();

			if (startIndex < groupName.length()) {
				char charAt = groupName.charAt(startIndex);

				if (charAt == ' ') {
					// check if we have reached the end of the group string
					if (startIndex == groupName.length() - 1) {
						// if we have and haven't found one yet then assign 1st
						// character as the mnemonic
						return 0;
					}

					// increment index
					startIndex++;
					return getMnemonicIndex(groupName, mnemonics, startIndex);
				} else if (mnemonics.contains(String.valueOf(charAt))) {
					// The search resumes after the next space, at the following word's first
					// letter.
					int spaceIndex = groupName.substring(startIndex).indexOf(' ');

					if (spaceIndex != -1) {
						return getMnemonicIndex(groupName, mnemonics, startIndex + spaceIndex + 1);
					} else {
						return getNextMnemonicIndex(groupName, mnemonics);
					}
				} else {
					mnemonics.add(String.valueOf(charAt));
					returnIndex = startIndex;
				}
			}

			return returnIndex;
		}

		/**
		 * Find the next possible index that contains a qualified mnemonic
		 * character
		 * 
		 * @param groupName
		 *            the string
		 * @param mnemonics
		 *            a list of character that can't be used anymore as mnemonic
		 * @return the valid index
		 */
		private int getNextMnemonicIndex(String groupName, List<String> mnemonics) {
			// Takes the first character by index not yet in mnemonics; returns 0 when every
			// character is taken.
			int returnIndex = 0;
			String group = groupName.toLowerCase();

			// check all characters by increasing index
			for (int index = 0; index < group.length(); index++) {
				char charAt = group.charAt(index);

				while (charAt == ' ' && index < group.length() - 1) {
					index++;
					charAt = group.charAt(index);
				}

				if (!mnemonics.contains(String.valueOf(charAt))) {
					mnemonics.add(String.valueOf(charAt));
					return index;
				} else if (index == group.length() - 1) {
					// if we have reached the end of the string and we are
					// still here, then just assigned 1st character as the
					// mnemonic
					return 0;
				}
			}

			return returnIndex;
		}
	}
}
