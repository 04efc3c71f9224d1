/*
 * Shows the device-group hierarchy held by IDeviceGroupService as a tree whose input is a
 * one-element array holding the service's root group. Model callbacks from the service are moved
 * onto the UI thread and patch the tree item by item instead of reloading it. The view listens to
 * its own selection and passes the selected group back to the service. Administrators also get
 * dropping of devices onto groups and keyboard shortcuts that run the create, rename and delete
 * group handlers. init marks the root as selected before createPartControl builds the viewer, and
 * dispose unregisters the model, window and selection listeners.
 */
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.commands.CreateDeviceGroupHandler;
import com.obmenix.isxc.device.ui.commands.DeleteDeviceGroupHandler;
import com.obmenix.isxc.device.ui.commands.RenameDeviceGroupHandler;
import com.obmenix.isxc.device.ui.views.comparator.DeviceGroupComparer;
import com.obmenix.isxc.device.ui.views.dnd.DeviceGroupDropTargetAdapter;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.comparators.DeviceGroupComparator;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.event.EventChannelListener;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Device group view.
 * <p>
 * This view show a list of device device groups in a tree structure.
 * </p>
 */
public class DeviceGroupView extends ViewPart
implements EventChannelListener, ISelectionListener {

	/** View ID */
	public static final String ID = "com.obmenix.isxc.device.ui.views.devicegroupview";

	/**
	 * Preference key read in getModelData: when true the tree is expanded only to level 2 instead
	 * of fully.
	 */
	private static final String PREFERENCE_DEVICEGROUP_DONT_EXPAND =
			"DeviceGroups_DontExpand";

	//  Variables..
	private TreeViewer    viewer;
	private GroupListLabelProvider   groupListLabelProvider;
	private IDeviceGroupService groupService;
	private DeviceGroupObserver deviceGroupObserver;
	private IWindowListener windowListener;

	/**
	 * Content provider for this viewer
	 */
	private class GroupListContentProvider implements ITreeContentProvider
	{
		/**
		 * Handles three kinds of input: a DeviceGroup gives its child groups from the service, or
		 * null when it has none, so hasChildren reports false; the Object[] built in getModelData
		 * is returned unchanged so its elements become the top-level items; anything else gives
		 * null. For example, a root group with two subgroups yields a two-element array, and a
		 * leaf group yields null.
		 */
		@Override
		public Object[] getChildren(Object parentElement) {

			//-----------------------------------------------------------------
			// validate input parameter
			//-----------------------------------------------------------------

			// parentElement must be of type DeviceGroup
			if(parentElement instanceof DeviceGroup) {

				// List to contain the devicegroup children
				List<DeviceGroup> groupList = groupService.getChildGroups((DeviceGroup)parentElement);

				// Return the group children
				return !groupList.isEmpty() ? groupList.toArray() : null;
			}
			else if (parentElement instanceof Object[]) {
				return (Object[])parentElement;
			}

			// If not a termainal device group
			return null;
		}

		/**
		 * No parent lookup is done; deviceGroupAdded passes the parent to viewer.add itself.
		 */
		@Override
		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Asks the service for the full child list on each call just to test for null.
		 */
		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element) != null;
		}

		/**
		 * The input is the roots array, so this returns that array itself.
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	/**
	 * Implements the IDeviceGroupModelListener for our model,
	 * prompting updates in the UI when necessary.
	 */
	private class DeviceGroupObserver implements IDeviceGroupModelListener {

		/**
		 * Model callbacks are handed to Display.asyncExec so the tree is touched only on the UI
		 * thread; each runnable first checks whether the view was disposed between scheduling and
		 * running.
		 */
		@Override
		public void deviceGroupAdded(final DeviceGroup group) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					//Check if the device group view has been disposed.
					if (viewer == null ||
							viewer.getControl() == null ||
							viewer.getControl().isDisposed())
					{
						return;
					}
					// The parent is looked up by ID in the service's group map; if it is not found
					// the tree is left unchanged, but the selection is still sent out again.
					DeviceGroup parentGroup = groupService.getGroups().get(group.getParentId());
					if (parentGroup != null) {
						viewer.add(parentGroup, group);
						// Expands the parent one level so the new group is visible at once.
						viewer.expandToLevel(parentGroup, 1);
					}
					//send out selection so other views can update themselves
					viewer.setSelection(viewer.getSelection());
				}		
			});
		}

		@Override
		public void deviceGroupRemoved(final DeviceGroup group) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					//Check if the device group view has been disposed.
					if (viewer == null ||
							viewer.getControl() == null ||
							viewer.getControl().isDisposed())
					{
						return;
					}												
					viewer.remove(group);
					// After a removal the selection falls back to the root group, which
					// selectionChanged then hands to the service.
					viewer.setSelection(new StructuredSelection(groupService.getRoot()));
				}					
			});
		}

		@Override
		public void deviceGroupUpdated(final DeviceGroup group,
									   Collection<String> devicesAdded,
									   Collection<String> devicesRemoved) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					//Check if the device group view has been disposed.
					if (viewer == null ||
							viewer.getControl() == null ||
							viewer.getControl().isDisposed())
					{
						return;
					}				
					DeviceGroup updatedGroup = group;
					// Walks up the ancestor chain so each ancestor's label is recomputed too; for
					// C inside B inside A it updates C, then B, then A, and stops at a null parent
					// ID or a parent ID missing from the map.
					while (updatedGroup != null)
					{
						viewer.update(updatedGroup, null);
						String parentId = updatedGroup.getParentId();
						if (parentId != null)
						{
							updatedGroup = groupService.getGroups().get(updatedGroup.getParentId());
						}
						else
						{
							updatedGroup = null;
						}
					}
				}					
			});
		}

	}

	@Override
	public void createPartControl(Composite parent) {
		

		// Set Help Context Id
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.device.ui.DeviceGroupViewContextId");
		
		viewer = new TreeViewer(parent, SWT.FULL_SELECTION);
		viewer.setContentProvider(new GroupListContentProvider());
		// Tree items are matched by DeviceGroupComparer, which add, remove and update rely on to
		// find the existing item for a group.
		viewer.setComparer(new DeviceGroupComparer());
		groupListLabelProvider = new GroupListLabelProvider();
		viewer.setLabelProvider(groupListLabelProvider);
		
		// Only administrators may drop devices onto groups, as copy or move, carried by
		// DeviceTransferData.
		if (ServerConnectionData.getInstance().isAdministrator()) {
			viewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, 
					new Transfer[] { DeviceTransferData.getInstance() }, 
					new DeviceGroupDropTargetAdapter(viewer));
		}
		
		// Makes the viewer's selection the part's selection, which is what the listener registered
		// under ID receives.
		getSite().setSelectionProvider(viewer);
		viewer.getTree().setData("name", "devicegroups");

		registerContextMenu();
		getModelData();
		// Set after the input, so it sorts the existing items and any added later.
		viewer.setComparator(new DeviceGroupComparator());
		addViewerEditingSupport();
		
		// The view listens to its own part's selection (ID) and passes the selected group to the
		// service from its creation on, as a view opened in a window that is already open gets no
		// window-opened event; registration ends at window close or at dispose.
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(ID, this);
		// On window open the selection listener is registered again and the root group is
		// selected; on window close it is removed.
		windowListener = new IWindowListener() {

			@Override
			public void windowActivated(IWorkbenchWindow window) {
			}

			@Override
			public void windowClosed(IWorkbenchWindow window) {
				getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(
						ID, DeviceGroupView.this);				
			}

			@Override
			public void windowDeactivated(IWorkbenchWindow window) {
			}

			@Override
			public void windowOpened(IWorkbenchWindow window) {
				getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(
						ID, DeviceGroupView.this);
				//set default selection to root device groups
				IDeviceGroupService service = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);  
				viewer.setSelection(new StructuredSelection(service.getRoot()));
			}
			
		};
		
		PlatformUI.getWorkbench().addWindowListener(windowListener);
		

	}

	private void addViewerEditingSupport() {
		if (ServerConnectionData.getInstance().isAdministrator()) {
			// Insert and F2 act on key release and Delete on key press; each keystroke creates a
			// new handler, runs it with an empty ExecutionEvent, ignores any ExecutionException
			// and disposes the handler.
			viewer.getTree().addKeyListener(new KeyListener()
			{

				@Override
				public void keyReleased(KeyEvent e)
				{
					if (e.keyCode == SWT.INSERT)
					{
						CreateDeviceGroupHandler createHandler = new CreateDeviceGroupHandler();
						try {
							createHandler.execute(new ExecutionEvent());
						} catch (ExecutionException e1) {
						}
						createHandler.dispose();
					}
					else if (e.keyCode == SWT.F2)
					{
						RenameDeviceGroupHandler renameHandler = new RenameDeviceGroupHandler();
						try {
							renameHandler.execute(new ExecutionEvent());
						} catch (ExecutionException e1) {
						}
						renameHandler.dispose();
					}
				}
				@Override
				public void keyPressed(KeyEvent e)
				{
					// Delete combined with Ctrl or Alt does nothing here.
					if(e.keyCode == SWT.DEL && (e.stateMask & SWT.CTRL) == 0 && (e.stateMask & SWT.ALT) == 0) {	
						DeleteDeviceGroupHandler deleteHandler = new DeleteDeviceGroupHandler();
						try {
							deleteHandler.execute(new ExecutionEvent());
						} catch (ExecutionException e1) {
						}
						deleteHandler.dispose();
					}
				}

			});
		}
	}

	@Override
	public void dispose() {
		if (groupService != null) {
			groupService.removeDeviceGroupModelListener(deviceGroupObserver);
		}
		PlatformUI.getWorkbench().removeWindowListener(windowListener);
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(ID, this);
		super.dispose();
	}

	/**
	 * Register popup menu to this view
	 */
	private void registerContextMenu() {

		MenuManager manager = new MenuManager();
		// The menu is emptied each time it opens, and the listener adds the "additions" marker
		// back so that contributions registered for this menu have a place to go.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker("additions"));
			}
		});

		Menu menu = manager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		viewer.getTree().addListener(SWT.MenuDetect, new Listener() {			
			//Reset the current selection item when the context menu
			//is requested, so that its menu items are activated properly.
			@Override
			public void handleEvent(Event event) {
				ISelection sel = viewer.getSelection();
				// Clearing first makes the second call a real change, so a selection event fires
				// even when the same items stay selected.
				viewer.setSelection(null);
				viewer.setSelection(sel);
			}
		});

		// Registers the menu with the site so that menu contributions for this view and viewer are
		// added to it.
		getViewSite().registerContextMenu(manager, viewer);
	}

	/**
	 * Get model data
	 */
	private void getModelData() {
		// Fetches the service again and adds the observer before setting the input; the observer's
		// work runs later through asyncExec.
		groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);  
		deviceGroupObserver = new DeviceGroupObserver();
		groupService.addDeviceGroupModelListener(deviceGroupObserver);
		// A one-element array, so the root group is the only top-level item.
		Object[] roots = { groupService.getRoot() };
		viewer.setInput(roots);

		// When the key is not set, getBoolean returns false and the whole tree is expanded.
		boolean deviceGroups_DontExpand = PlatformUI.getPreferenceStore().getBoolean(PREFERENCE_DEVICEGROUP_DONT_EXPAND);
		if (deviceGroups_DontExpand) {
			viewer.expandToLevel(2);
		} else {
			viewer.expandAll();
		}
	}

	/**
	 * Pass focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Runs before createPartControl, so the service is fetched here to mark the root as the
	 * selected group before the tree exists.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException 
	{
		super.init(site, memento);
		if (groupService == null) {
			groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		}
		groupService.setSelectedGroup(groupService.getRoot());
	}

	@Override
	public void handleEvent(EventObject event) {
		// this view does not subscribe to the event channel
	}

	/**
	 * Only the first element of a StructuredSelection is used and only if it is a DeviceGroup;
	 * selecting groups A and B passes A, and any other selection leaves the service's selected
	 * group unchanged.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if(selection instanceof StructuredSelection) {	
			StructuredSelection ss = (StructuredSelection)selection;		
			if(ss.getFirstElement() instanceof DeviceGroup) {
				DeviceGroup selectedGroup = (DeviceGroup)((StructuredSelection)selection).getFirstElement();	
				groupService.setSelectedGroup(selectedGroup);
			}
		}
	}
}
