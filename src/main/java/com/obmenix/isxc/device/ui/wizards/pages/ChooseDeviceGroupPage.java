package com.obmenix.isxc.device.ui.wizards.pages;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.wizards.DiscoveryEntryWizard;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.usergroups.model.IUserAndUserGroupsService;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;
import com.obmenix.isxc.widgetutils.comparators.DeviceGroupComparator;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.usergroup.IUser;
import com.obmenix.varlib.model.usergroup.User;
import com.netbotz.model.discovery.DiscoveryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/** 
 * This page allows the user to choose the device group where the discovered devices are to be added. 
 */
public class ChooseDeviceGroupPage extends ErrorMessagingWizardPage implements
	IPageChangingListener, IContextHelpFocus
{
	/** The name of the page. */
	public static final String NAME = "choosegrouppage";
	
	/** Our reference to the device group service. */
	private final IDeviceGroupService groupService = PlatformUI.getWorkbench()
		.getService(IDeviceGroupService.class);
	
	/** Our reference to the permissions service. */
	private final IPermissionsService permissionService = PlatformUI
		.getWorkbench().getService(IPermissionsService.class);
	
	/** The viewer for the device group list. */
	private CheckboxTreeViewer groupViewer;
	
	/**
	 * The cur* fields are filled in createControl only for a server admin with an existing entry.
	 * Otherwise they stay null and verifyAccess shows the default message.
	 */
	private String curDevGroupId;
	
	private String curUserId;
	
	private String curUserName;
	
	private DiscoveryEntry curEntry;

	/** The constructor for this class. Creates a new instance of it. */
	public ChooseDeviceGroupPage()
	{
		super(NAME);
	}
	
	/** {@inheritDoc} */
	public void handlePageChanging(PageChangingEvent event)
	{
	}
	
	/** {@inheritDoc} */
	public void createControl(Composite parent)
	{
		// define the overall layout and stuff
		Composite pageArea = new Composite(parent, SWT.NONE);
		pageArea.setLayout(new GridLayout(1, false));
		pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// set the title of the page
		setTitle(Messages.chooseDeviceGroupTitle);
		setMessage(Messages.chooseDeviceGroupMessage);
		
		boolean isServerAdmin = ServerConnectionData.getInstance().getUser().isAdmin();
		if (isServerAdmin) {
			curEntry = ((DiscoveryEntryWizard) getWizard()).getDiscoveryEntry();
			if (curEntry != null) {
				curDevGroupId = curEntry.getDeviceGroupID();
				curUserId = curEntry.getEntryOwnerID();
				curUserName = curEntry.getEntryOwnerName();
				if (curUserId != null) {
					// we have a userId, get the list of users and get the associated username
					IUser loggedInUser = ServerConnectionData.getInstance().getUser();
					// If the owner is the logged-in user, that user's name is used. An empty or
					// null username falls back to the full name.
					if (loggedInUser != null && loggedInUser.getUserId() != null && curUserId.equals(loggedInUser.getUserId().toString())) {
						curUserName = loggedInUser.getUsername();
						if (curUserName == null || curUserName.isEmpty()) {
							curUserName = loggedInUser.getFullName();
						}
					} else {
						IUserAndUserGroupsService userService = PlatformUI
							.getWorkbench().getService(IUserAndUserGroupsService.class);
						// If no user matches the owner id, curUserName keeps the owner name stored
						// in the entry.
						List<User> users = userService.getUsers();
						if (users != null) {
							for (User user : users) {
								if (user.getUserId() != null && curUserId.equals(user.getUserId().toString()))
								{
									curUserName = user.getUsername();
									if (curUserName == null || curUserName.isEmpty()) {
										curUserName = user.getFullName();
									}
									break;
								}
							}
						}
					}
				}
			}
		}
		
		// create the viewer for the device group tree list
		groupViewer = new CheckboxTreeViewer(pageArea, SWT.BORDER | SWT.V_SCROLL);
		// The content provider hides subtrees that contain no group with bot config permission.
		groupViewer.setContentProvider(new GroupListContentProvider());
		groupViewer.setLabelProvider(new GroupListLabelProvider());
		groupViewer.setComparator(new DeviceGroupComparator());
		
		// set the input to the root group
		groupViewer.setInput(groupService.getRoot());
		
		// expand the tree down five levels from the start
		groupViewer.expandToLevel(5);
		
		// add a check state listener
		groupViewer.addCheckStateListener(new ICheckStateListener()
		{
			/** {@inheritDoc} */
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				// Groups without permission are unchecked and grayed. Any other element becomes
				// the only checked item, which getDestinationDeviceGroup relies on.
				Object group = event.getElement();
				if (group instanceof DeviceGroup &&
					!hasAdminPermission((DeviceGroup) group))
				{
					// The cast assumes the element is shown as a TreeItem, which holds in this
					// tree viewer.
					TreeItem item = (TreeItem) groupViewer.testFindItem(group);
					item.setChecked(false);
					item.setGrayed(true);
					verifyAccess(group);
				} else {
					// make the new item the only checked one
					groupViewer.getTree().setRedraw(false);
					groupViewer.setCheckedElements(new Object[0]);
					groupViewer.getTree().setRedraw(true);
					groupViewer.setChecked(group, true);
					verifyAccess(group);
				}
				
				// update button state
				getContainer().updateButtons();
			}
		});
		
		// If the user does not have access to add bots to the device group, we want to
		// disable the item (greyed) and prevent it from being checked
		greyNonAdminGroups();
		
		// set the data on the control
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 200;
		groupViewer.getTree().setLayoutData(data);
		
		// Set the control
		setControl(pageArea);
	}
	
	/**
	 * Shows an information message when the entry belongs to another user and a different group is
	 * chosen. The cast assumes group is a DeviceGroup.
	 */
	private void verifyAccess(Object group) {
		if (curEntry != null && curUserId != null) {
			// the entry is owned by a user other than the current one
			if (!Integer.toString(ServerConnectionData.getInstance().getUser().getUserId())
				.equals(curUserId))
			{
				// warn that changing the group of another user's entry is a change
				// the current user may not be able to undo
				if (curDevGroupId != null && !curDevGroupId.equals(((DeviceGroup) group).getId()))
				{
					setMessage(NLS.bind(Messages.discoveryGroupOwnerInfoMessage,
						curUserName), IMessageProvider.INFORMATION);
				} else {
					setMessage(Messages.chooseDeviceGroupMessage);
				}
			} else {
				setMessage(Messages.chooseDeviceGroupMessage);
			}
		} else {
			setMessage(Messages.chooseDeviceGroupMessage);
		}
	}
	
	private void greyNonAdminGroups() {
		// Only tree items that exist at this point are visited. The tree was expanded five levels
		// just before this call.
		TreeItem[] children = groupViewer.getTree().getItems();
		greySubtree(children);
	}
	
	private void greySubtree(TreeItem[] children) {
		for (TreeItem child : children) {
			Object group = child.getData();
			// Items whose data is not a DeviceGroup are skipped, but their child items are still
			// walked.
			if (group instanceof DeviceGroup) {
				if (!hasAdminPermission((DeviceGroup) child.getData())) {
					child.setGrayed(true);
				}
			}
			
			TreeItem[] descendants = child.getItems();
			greySubtree(descendants);
		}
	}
	
	/** 
	 * Selects the default device group: the group of the current discovery entry if there is one,
	 * otherwise the first root group marked as unassigned. If nothing ends up checked, the first
	 * root group, if there is one, is selected.
	 */
	public void selectDefaultGroup()
	{
		// if there is already a checked item, don't do anything (the default will already be
		// selected, or it has been changed)
		Object[] elements = groupViewer.getCheckedElements();
		// An existing check is kept, so returning to this page preserves the user's choice.
		if (elements != null && elements.length != 0)
		{
			return;
		}
		
		TreeItem[] items = groupViewer.getTree().getItems();
		
		String deviceGroupId = null;
		
		DiscoveryEntry entry = ((DiscoveryEntryWizard) getWizard()).getDiscoveryEntry();
		if (entry != null)
		{
			// if we have a discovery entry with a device group id, we want to check it in the list
			deviceGroupId = entry.getDeviceGroupID();
		}
		
		// With an entry group id, every root subtree is searched. Without one, the first
		// unassigned root group is checked and the loop stops.
		for (TreeItem item : items)
		{
			// we have deviceGroupId populated to be the group id we want to check if it is in the
			// list, or we don't have one to match, in which case we want to select unassigned
			if (deviceGroupId != null)
			{
				checkTreeItemForChecked(item, deviceGroupId);
			}
			else if (item.getData() instanceof DeviceGroup &&
				((DeviceGroup) item.getData()).isUnassigned())
			{
				item.setChecked(true);
				break;
			}
		}

		// make sure we have a group checked, if the user may add devices to any
		if (groupViewer.getCheckedElements().length == 0 && groupViewer.getTree().getItemCount() > 0)
		{
			groupViewer.getTree().getItem(0).setChecked(true);
		}
	}
	
	/** From the given tree item, if the item's data is equal to the given device group id, set the
	 * check on that item; else, if the item has any children, recursively check each child item;
	 * else, do nothing.
	 * 
	 * @param item the item to check for checking
	 * @param deviceGroupId the device group id to match with the item's data element
	 */
	private void checkTreeItemForChecked(TreeItem item, String deviceGroupId)
	{
		if (item.getData() instanceof DeviceGroup)
		{
			// The search stops descending at the matching item. The group id is assumed non-null.
			if (((DeviceGroup) item.getData()).getId().equals(deviceGroupId))
			{
				item.setChecked(true);
			}
			else
			{
				// search the children
				for (TreeItem subitem : item.getItems())
				{
					checkTreeItemForChecked(subitem, deviceGroupId);
				}
			}
		}
	}
	

	
	private boolean hasAdminPermission(DeviceGroup group)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The verifier receives the permission name and the group under test through this map.
		params.put("permParam", Permission.PERM_BOT_CONFIG.toString());
		params.put("selectedObject", group);

		return permissionService.hasPermission(
			"com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", params);
	}
	
	/**
	 * Gets the device group checked by the user (by convention only one may be checked) where the
	 * new devices will be added.
	 * 
	 * @return the device group that was checked by the user
	 */
	public DeviceGroup getDestinationDeviceGroup()
	{
		DeviceGroup dg = null;
		Object[] elements = groupViewer.getCheckedElements();
		// get the first element, it should be the only element if multi-select is false, but just in
		// case, we grab the first one
		if (elements.length > 0 && elements[0] instanceof DeviceGroup)
		{
			dg = (DeviceGroup) elements[0];
		}
		return dg;
	}
	
	/** {@inheritDoc} */
	public boolean isPageComplete()
	{
		// Any checked element completes the page; the grayed state is not considered.
		return groupViewer.getCheckedElements().length > 0;
	}
	
	/** {@inheritDoc} */
	public IWizardPage getNextPage()
	{
		ChooseDiscoveryTypePage chooseDiscoPage = (ChooseDiscoveryTypePage) getWizard().getPage(
			"chooseDiscoveryPage");
		
		// A null next page ends the wizard here when the chosen discovery type leads to the Modbus
		// page.
		return chooseDiscoPage.getNextPage() instanceof ModbusPage ? null
			: getWizard().getPage("discoverySchedulingPage");
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void setInitialFocus()
	{
		groupViewer.getControl().setFocus();
	}
	
	/** A local class which provides the content for the group list viewer. */
	private class GroupListContentProvider extends BaseCountableTreeContentProvider
	{
		/** {@inheritDoc}
		 * <br>Overridden so we can filter down to only ones that have BOT_CONFIG permission
		 */
		public Object[] getChildren(Object parentElement)
		{
			if (parentElement instanceof DeviceGroup)
			{
				List<DeviceGroup> groupList = groupService.getChildGroups((DeviceGroup) parentElement);
				
				// filter down to the device groups which we have bot_config permission on, or which
				// have at least one descendant group that we do have permission on
				List<Object> filteredList = new ArrayList<Object>();
				for (DeviceGroup g : groupList)
				{
					if (doesGroupOrChildrenHaveAdmin(g))
					{
						filteredList.add(g);
					}
				}
				// Null rather than an empty array is returned, so hasChildren reports false for
				// groups with no visible children.
				return filteredList.isEmpty() ? null : filteredList.toArray();
			}
			else
			{
				// Non-group inputs, including a null root, show no elements.
				return null;
			}
		}
		
		/** {@inheritDoc} */
		public Object getParent(Object element)
		{
			// No parent is reported, so the viewer cannot walk upwards from an element.
			return null;
		}
		
		/** {@inheritDoc} */
		public boolean hasChildren(Object element)
		{
			// return true if the element has one or more children
			return (getChildren(element) != null);
		}
		
		/** {@inheritDoc} */
		public Object[] getElements(Object inputElement)
		{
			// return all the elements at the root; none when the user may add devices to no group
			Object[] elements = getChildren(inputElement);
			return elements == null ? new Object[0] : elements;
		}
		
		/** {@inheritDoc} */
		public void dispose()
		{
		}
		
		/** {@inheritDoc} */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}
	
	
	/**
	 * @param group the device group to check
	 * @return true if group has bot_config, or one of its children has it
	 */
	private boolean doesGroupOrChildrenHaveAdmin(DeviceGroup group) {
		// The search is depth-first and stops at the first permitted group. Because getChildren
		// and hasChildren both call it, subtrees can be checked many times.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("permParam", Permission.PERM_BOT_CONFIG.toString());
		params.put("selectedObject", group);

		// first see if the group itself has access
		if (permissionService.hasPermission(
			"com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", params)) {
			return true;
		}
		
		// its false, check children
		List<DeviceGroup> children = groupService.getChildGroups(group);
		boolean doesIt = false;
		for (DeviceGroup child : children) {
			if (doesGroupOrChildrenHaveAdmin(child)) {
				doesIt = true;
				break;
			}
		}
		return doesIt;
	}
}
