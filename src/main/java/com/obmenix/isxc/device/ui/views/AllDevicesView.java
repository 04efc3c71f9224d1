/*
 * Shows the devices of the group selected in the device group view in a virtual tree table,
 * filling it from the device and group services. createPartControl builds the widgets, wires the
 * content provider, filter bar, model listeners, refresh timer and selection listener, and picks
 * the first group to show. Model and group notifications update the shared deviceMap and the
 * viewer on the display thread, and set viewerDataChanged so that a 30-second timer re-feeds the
 * content provider. The content provider reports counts back through countChanged, which switches
 * between the tree and a "no devices" panel, and dispose unregisters everything.
 */
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.actions.LaunchToDeviceAction;
import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.commands.DeleteDeviceHandler;
import com.obmenix.isxc.device.ui.decorators.IDevicesViewDecorator;
import com.obmenix.isxc.device.ui.internal.columns.DeviceColumnsInfo;
import com.obmenix.isxc.device.ui.internal.dialogs.AddColumnPreferenceDialog;
import com.obmenix.isxc.device.ui.internal.readers.ContributedDecoratorReader;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;
import com.obmenix.isxc.device.ui.views.contentproviders.AllDevicesContentProvider;
import com.obmenix.isxc.device.ui.views.dnd.DeviceDragSourceListener;
import com.obmenix.isxc.device.ui.views.filters.DeviceStatusFilter;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTreeCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTreeTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.IChangeListener;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AllDevicesView extends ViewPart implements ISelectionListener, IDeviceViewColumnListener, IViewerExportProvider, IChangeListener {
	/**
	 * Preference key for whether a newly contributed column is shown. columnAdded uses it as the
	 * answer when no prompt appears, and overwrites it with the user's answer when a prompt does
	 * appear.
	 */
	private static final String ADD_COLUMN_SETTING = "ADD_COLUMN_SETTING"; //$NON-NLS-1$
	/**
	 * Preference key that, while true, makes columnAdded ask through a dialog or show a
	 * max-columns notice. Ticking the dialog's toggle stores false here.
	 */
	private static final String ADD_COLUMN_POPUP = "AUTO_ADD_COLUMN_POPUP"; //$NON-NLS-1$
	/**
	 * Timer period in milliseconds: 30000 ms is 30 seconds. The content provider is re-fed at most
	 * once per period, and only if viewerDataChanged was set meanwhile.
	 */
	private static final int VIEWER_REFRESH_INTERVAL = 30000;
	public static final String ID = "com.obmenix.isxc.device.ui.views.alldevicesview"; //$NON-NLS-1$
	public static final int DEFAULT_DEVICE_VIEW_LIMIT = 500;
	public static final String DEVICES_VIEW_DEVICE_LIMIT = "ISXC_CLIENT_DEVICE_VIEW_LIMIT";

	private Tree tree;
	private TreeViewer viewer;
	private IDeviceService deviceModel;
	private IDeviceHelperService deviceHelperService;
	private DeviceGroup selectedGroup;
	private DeviceColumnsInfo columnsInfo;
	private IDeviceGroupService groupService;
	private AllDevicesContentProvider contentProvider;
	/**
	 * Set by the model listeners, from the notifying thread or the display thread, and cleared by
	 * the timer task. Any number of changes within one 30-second window collapse into a single
	 * content provider pass.
	 */
	private boolean viewerDataChanged;
	private DeviceListObserver deviceListObserver;
	private IDoubleClickListener openBrowserDoubleClickListener;
	private DeviceGroupObserver deviceGroupObserver;
	/**
	 * Devices currently shown, keyed by device id, so a device reported twice appears once. The
	 * viewer input is deviceMap.values(), a live view, so puts and removes here change what the
	 * next content provider pass sees.
	 */
	private Map<String, Device> deviceMap;
	private Timer refreshTimer;
	/**
	 * Set in dispose so that a refresh runnable already queued on the display thread does nothing
	 * after the view is gone. Cancelling the timer only stops future ticks.
	 */
	private boolean killTimer;
	private CustomViewerFilterBar filterBar;
	private static final String DEVICE_CRITICAL_IMAGE = "resources/images/critical16.png"; //$NON-NLS-1$
	private static final String DEVICE_WARNING_IMAGE = "resources/images/warning16.png"; //$NON-NLS-1$
	private static final String DEVICE_NORMAL_IMAGE = "resources/images/info16.png"; //$NON-NLS-1$
	private Image criticalImage;
	private Image warningImage;
	private Image infoImage;

	private static final String ALL_DEVICES_VIEW_CONTEXT_ID = "com.obmenix.isxc.device.ui.AllDevicesViewContextId"; //$NON-NLS-1$
	private Collection<IDevicesViewColumnProvider> contributedColumnProviders;
	private List<IDevicesViewDecorator> contributedDecorators;
	private StackLayout stackLayout;
	private InformationAreaComposite infoAreaComposite;
	private Composite devicesViewComp;
	private Composite baseComposite;
	private Composite stackComposite;

	public void createPartControl(Composite parent) {
		//Bind the parent of this view in the help system to the appropriate context ID, 
		//which must show up in the plugin.xml under the org.eclipse.help.contexts extension point
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, ALL_DEVICES_VIEW_CONTEXT_ID);

		// Load the device status images
		criticalImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.obmenix.isxc.device.ui", DEVICE_CRITICAL_IMAGE).createImage(); //$NON-NLS-1$
		// Each image created here is an OS resource the view owns and must release; dispose frees
		// all three.
		warningImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.obmenix.isxc.device.ui", DEVICE_WARNING_IMAGE).createImage(); //$NON-NLS-1$
		infoImage = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", //$NON-NLS-1$
						DEVICE_NORMAL_IMAGE).createImage();
		
		// baseComposite stacks the filter bar above stackComposite. In stackComposite only one
		// child is visible at a time, and updateTopControl chooses it.
		baseComposite = new Composite(parent, SWT.NONE);
		baseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		baseComposite.setLayout(new GridLayout(1, false));
	
		filterBar = new CustomViewerFilterBar(baseComposite, SWT.NONE);
		filterBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// A StackLayout shows only its topControl, which stays unset until updateTopControl runs
		// at the end of createPartControl.
		stackLayout = new StackLayout();
		stackComposite = new Composite(baseComposite, SWT.NONE);
		stackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stackComposite.setLayout(stackLayout);
		
		//Create the composite to hold the "Nothing is shown" informative label and fill the empty message throughout the view
		infoAreaComposite = new InformationAreaComposite(stackComposite, SWT.NONE);
		infoAreaComposite.setMessage(Messages.noDevicesMessage);
		
		//Create the panel containing the actual device information
		devicesViewComp = new Composite(stackComposite, SWT.NONE);
		devicesViewComp.setLayout(new GridLayout(1,false));
		devicesViewComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Build the devices table viewer
		viewer = new TreeViewer(devicesViewComp,
				SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// With SWT.VIRTUAL the tree creates rows as they are needed, which keeps large device
		// lists cheap to display.
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Alias for the viewer's tree; it is used for item counts, the sort indicator and focus.
		tree = viewer.getTree();
		viewer.getTree().setLinesVisible(true);
		viewer.getTree().setHeaderVisible(true);

		//Add double click listener for redirection to the browser
		openBrowserDoubleClickListener = new OpenBrowserDoubleClickListener();
		viewer.addDoubleClickListener(openBrowserDoubleClickListener);

		//Tag the viewer so that it may be found in the screen reader
		viewer.getTree().setData("name", "devicetable"); //$NON-NLS-1$ //$NON-NLS-2$

		// Populate the table with device(s)
		deviceMap = new HashMap<String, Device>();
		deviceModel = PlatformUI.getWorkbench().getService(
				IDeviceService.class);
		deviceHelperService = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
		deviceListObserver = new DeviceListObserver();
		// Until viewer.setInput runs below, devicesAdded and devicesChanged return early because
		// the input is null, so notifications in that gap are not applied. setupAllDevices then
		// reads the model afresh.
		deviceModel.addDeviceModelListener(deviceListObserver);

		groupService = PlatformUI.getWorkbench()
				.getService(IDeviceGroupService.class);
		deviceGroupObserver = new DeviceGroupObserver();
		groupService.addDeviceGroupModelListener(deviceGroupObserver);

		// Must run before the comparator is set, because it fills contributedColumnProviders. The
		// comparator comes from the first column of the first provider, so at least one provider
		// with at least one column is required, or next() throws NoSuchElementException.
		setupColumns();
		// Registering this view as change listener routes the content provider's count updates to
		// countChanged, which keeps the info panel in step with filtering.
		contentProvider = new AllDevicesContentProvider(deviceModel, viewer, filterBar.getItemShownLabel());
		contentProvider.addChangeListener(this);
		// the rows start in the order the sort indicator shows: the first column's, ascending
		contentProvider.setComparator(
				contributedColumnProviders.iterator().next().getColumns().iterator().next().getComparator());
		viewer.setContentProvider(contentProvider);

		filterBar.setContentProvider(contentProvider);
		// The filter starts with empty text, so nothing is filtered out initially.
		filterBar.setFilter(new TreeViewFilter("", null, viewer)); //$NON-NLS-1$
		filterBar.setViewer(viewer);
		
		//Tag the filter bar so that it may be found in the screen reader
		filterBar.setFilterData("name", "devicefilter"); //$NON-NLS-1$ //$NON-NLS-2$

		// Shows every device under the root group until a group selection narrows the list.
		setupAllDevices();

		viewer.setInput(deviceMap.values());

		//Track when the viewer's data needs to be refreshed
		refreshTimer = new Timer();
		// A delay of 0 makes the first tick run immediately. Because viewerDataChanged starts
		// false, that tick does nothing unless a listener has already fired.
		refreshTimer.schedule(new ViewerRefreshListener(), 0, VIEWER_REFRESH_INTERVAL); // Refresh once every thirty seconds

		// Listen for selections in the device group view
		getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener("com.obmenix.isxc.device.ui.views.devicegroupview", this); //$NON-NLS-1$
		// a view opened later starts with the group already selected there
		selectionChanged(null, getSite().getWorkbenchWindow().getSelectionService()
				.getSelection("com.obmenix.isxc.device.ui.views.devicegroupview")); //$NON-NLS-1$
		// Publishes the tree's selection to the workbench so other parts can react to the selected
		// devices.
		getSite().setSelectionProvider(viewer);

		// Preselects the first top-level row, if any, and sizes the tree to its content.
		if (tree.getItemCount() != 0) {
			tree.setSelection(tree.getItem(0));
			tree.pack();
		}
		
		// Only administrators can drag devices out of the view, carrying them as
		// DeviceTransferData for a move or a copy.
		if (ServerConnectionData.getInstance().isAdministrator()) {
			viewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY,
					new Transfer[] { DeviceTransferData.getInstance() },
					new DeviceDragSourceListener(viewer, deviceModel));
		}
		
		registerContextMenu();
		
		addToToolbar(getViewSite().getActionBars().getToolBarManager());
		addKeySupport();
		
		// Decides the initial panel. With zero top-level items the info area is shown instead of
		// the tree.
		updateTopControl(tree.getItemCount());
		tree.setSortColumn(tree.getColumn(0));
		tree.setSortDirection(SWT.DOWN);
	}
	
	/**
	 * The CSV export is both a menu entry and the default run when the toolbar button itself is
	 * pressed; these are two separate action instances. Both export formats read their rows
	 * through getData.
	 */
	private void addToToolbar(IToolBarManager toolBarManager) {
		getViewSite().getActionBars().updateActionBars();
		ExportMenuAction exportMenuAction = new ExportMenuAction(Messages.exportLabel, Messages.exportLabel);
		toolBarManager.add(exportMenuAction);
		exportMenuAction.getMenuManager().add(new ExportTreeCSVAction(viewer, this));
		exportMenuAction.getMenuManager().add(new ExportTreeTxtAction(viewer, this));
		exportMenuAction.setDefaultAction(new ExportTreeCSVAction(viewer, this));
	}
	
	/**
	 * Clears deviceMap first, so devices outside the root listing do not linger. It then asks the
	 * model for devices of a one-element group list holding the root.
	 */
	private void setupAllDevices() {
		deviceMap.clear();
		// Build a list of groups and devices that the user account has access to.
		List<Device> userSpecificDeviceList = new ArrayList<Device>();
		List<DeviceGroup> userSpecificGroupList = new ArrayList<DeviceGroup>();
		userSpecificGroupList.add(groupService.getRoot());
		userSpecificDeviceList.addAll(deviceModel
				.getDeviceListFromGroup(userSpecificGroupList));
		for (Device device : userSpecificDeviceList) {
			deviceMap.put(device.getId(), device);
		}
	}
	
	/**
	 * Delete removes the selected devices through DeleteDeviceHandler, built and disposed for each
	 * key press.
	 */
	private void addKeySupport() {
		viewer.getTree().addKeyListener(new KeyListener(){

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Only the Ctrl and Alt bits are tested, so Shift+Delete also triggers the delete.
				if (e.keyCode == (SWT.DEL)
						&& (e.stateMask & SWT.CTRL) == 0
						&& (e.stateMask & SWT.ALT) == 0) {
					DeleteDeviceHandler deleteHandler = new DeleteDeviceHandler();
					try {
						// Gets a bare ExecutionEvent. An ExecutionException is swallowed, so a
						// failed delete shows nothing and the handler is still disposed.
						deleteHandler.execute(new ExecutionEvent());
					} catch (ExecutionException e1) {
						//no-op: just need to not display the dialog
					}
					deleteHandler.dispose();
				}
			}
			
		});
	}

	/**
	 * Set up the columns and add listeners for them
	 */
	private void setupColumns() {
		IDeviceViewService deviceViewService = PlatformUI.getWorkbench().getService(IDeviceViewService.class);
		contributedColumnProviders = deviceViewService.getContributedColumnProviders();

		// Decorators are attached to the label providers before DeviceColumnsInfo creates the
		// columns, so the first paint already uses them.
		applyDecorators();
		
		columnsInfo = new DeviceColumnsInfo(viewer, contributedColumnProviders);
		columnsInfo.createColumns();

		// Set the default sort on the first column
		tree.setSortColumn(tree.getColumn(0));
		tree.setSortDirection(SWT.DOWN);
		
		// Subscribes to column add, remove and update notifications; dispose unsubscribes.
		deviceViewService.addColumnListener(this);
	}

	/**
	 * Apply decorators for coloring and imaging to our device fields
	 */
	private void applyDecorators() {
		// The same decorator list is shared by every contributed column and later reused for
		// columns arriving through columnAdded.
		contributedDecorators = ContributedDecoratorReader.getContributedDecorators();
		for (IDevicesViewColumnProvider provider : contributedColumnProviders) {
			Collection<IDevicesViewColumn> columns = provider.getColumns();
			for (IDevicesViewColumn devicesViewColumn : columns) {
				devicesViewColumn.getColumnLabelProvider().setDecorators(contributedDecorators);
			}
		}
	}

	/**
	 * For a count below 1, builds a sub-message naming each status that a DeviceStatusFilter
	 * hides, plus the filter text, then shows the info area; otherwise it shows the tree. For
	 * example, with critical hidden and text "srv", sb becomes critical + separator + textFilter
	 * bound to "srv" + separator, and the final separator-length characters are then trimmed.
	 */
	public void updateTopControl(int filteredCount) {
		if (filteredCount < 1) {
			//Build out the sub-string message
			boolean showSubMessage = false;
			StringBuilder sb = new StringBuilder();
			ViewerFilter[] filters = viewer.getFilters();
			for (ViewerFilter filter : filters) {
				if (filter instanceof DeviceStatusFilter) {
					DeviceStatusFilter deviceStatusFilter = (DeviceStatusFilter) filter;

					if (!deviceStatusFilter.isShowCritical()) {
						showSubMessage = true;
						sb.append(Messages.critical).append(Messages.separator);
					}
					
					if (!deviceStatusFilter.isShowWarning()) {
						showSubMessage = true;
						sb.append(Messages.warning).append(Messages.separator);
					}
					
					if (!deviceStatusFilter.isShowInfo()) {
						showSubMessage = true;
						sb.append(Messages.informational).append(Messages.separator);
					}
				}
			}
			
			String filterText = null;
			//Only read the filter text while the filter bar is still alive
			if (!filterBar.isDisposed()) {
				filterText = filterBar.getFilterText().getText();
			}
			
			if (filterText != null && !filterText.isEmpty()) {
				StringBuilder textStringBuilder = new StringBuilder(filterText);
				textStringBuilder.append(Messages.separator);
				sb.append(NLS.bind(Messages.textFilter, textStringBuilder.toString()));
				showSubMessage = true;
			}
			
			// Skipped when sb is shorter than one separator, for example when nothing is hidden,
			// so setLength never goes negative.
			if (sb.length() >= Messages.separator.length()) {
				sb.setLength(sb.length() - Messages.separator.length());
			}
			
			// The sub-message is empty when no filter contributed, leaving only the main "no
			// devices" message.
			if (!infoAreaComposite.isDisposed()) {
				//Calculate and display the messages
				if (showSubMessage) {
					infoAreaComposite.setSubMessage(NLS.bind(Messages.currentFiltersMessage, sb.toString()));
				} else {
					infoAreaComposite.setSubMessage(""); //$NON-NLS-1$
				}
				stackLayout.topControl = infoAreaComposite;
				infoAreaComposite.layout();
			}
		} else {
			// Switching to the tree leaves the info area's messages as they were; they are rebuilt
			// the next time the count drops to zero.
			stackLayout.topControl = devicesViewComp;
		}
		// StackLayout swaps the visible child only when its composite is laid out, so this runs in
		// both branches.
		stackComposite.layout();
	}


	/**
	 * This will give views access to what ever objects we know about
	 */
	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// Lets other parts reach the tree viewer and, for ColumnInfo.class, whatever
		// columnsInfo.getColumns() returns; any other adapter goes to ViewPart.
		if (adapter.equals(TreeViewer.class)) {
			return viewer;
		} else if (adapter.equals(ColumnInfo.class)) {
			return columnsInfo.getColumns();
		}
		return super.getAdapter(adapter);
	}

	private void registerContextMenu() {
		MenuManager menuManager = new MenuManager();
		// With remove-all-when-shown, the menu is emptied before each display. The listener
		// re-adds the "additions" marker each time, so contributions registered through the view
		// site can attach to it.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(new GroupMarker("additions")); //$NON-NLS-1$
			}
		});
		Menu createContextMenu = menuManager.createContextMenu(viewer
				.getControl());
		viewer.getControl().setMenu(createContextMenu);
		getViewSite().registerContextMenu(menuManager, viewer);
	}
	
	/**
	 * Releases what createPartControl acquired: images, column providers, the timer, the model and
	 * group listeners, the double-click listener, the column listener and the selection listener.
	 */
	@Override
	public void dispose() {
		criticalImage.dispose();
		warningImage.dispose();
		infoImage.dispose();

		if (contributedColumnProviders != null) {
			for (IDevicesViewColumnProvider provider : contributedColumnProviders) {
				provider.dispose();
			}
		}

		// cancel stops further ticks, and killTimer covers a refresh runnable already posted with
		// asyncExec.
		refreshTimer.cancel();
		killTimer = true;
		deviceModel.removeDeviceModelListener(deviceListObserver);
		groupService.removeDeviceGroupModelListener(deviceGroupObserver);
		viewer.removeDoubleClickListener(openBrowserDoubleClickListener);
		
		IDeviceViewService deviceViewService = PlatformUI.getWorkbench().getService(IDeviceViewService.class);
		deviceViewService.removeColumnListener(this);
		
		getSite().getWorkbenchWindow().getSelectionService()
				.removeSelectionListener("com.obmenix.isxc.device.ui.views.devicegroupview", this); //$NON-NLS-1$
		super.dispose();
	}

	public void setFocus() {
		// set the default focus on the device tree
		tree.setFocus();
	}

	public void refresh() {
		viewer.refresh();
	}

	// this is called when the view get notified about a change in selection
	// you need to register this object as a selection handler for the view in
	// createPartControl
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof StructuredSelection
				&& ((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup) {
			selectedGroup = (DeviceGroup) ((StructuredSelection) selection)
					.getFirstElement();
			// Refresh the table
			if (groupService.isRoot(selectedGroup)) {
				setupAllDevices();
			} else {
				List<DeviceGroup> groupList = groupService
						.buildGroupList(selectedGroup);
				Collection<Device> updatedList = deviceModel
						.getDeviceListFromGroup(groupList);

				deviceMap.clear();
				for (Device device : updatedList) {
					deviceMap.put(device.getId(), device);
				}
			}
			
			// Resets the input even though it is the same live view of deviceMap, so the viewer
			// rebuilds from the new contents.
			viewer.setInput(deviceMap.values());
			
		} else if (selection instanceof StructuredSelection
				&& ((StructuredSelection) selection).getFirstElement() instanceof Device) {
			// Redraw is switched off around the expand and collapse so the tree does not paint the
			// intermediate states; the selection is applied once redraw is back on.
			viewer.getTree().setRedraw(false);
			Object[] expandedElements = viewer.getExpandedElements();
			viewer.expandAll();
			viewer.collapseToLevel(expandedElements, 0);
			viewer.getTree().setRedraw(true);
			viewer.setSelection(selection);
		}

	}
	
	/**
	 * Every reaction is posted to the display thread, because SWT widgets may only be touched
	 * there. Each runnable rechecks that the workbench and an active window still exist.
	 */
	private class DeviceGroupObserver implements IDeviceGroupModelListener {

		@Override
		public void deviceGroupAdded(DeviceGroup group) {
			// NO-OP
		}

		@Override
		public void deviceGroupRemoved(final DeviceGroup group) {
			// Reapplies whatever group the group view currently selects, so deviceMap is rebuilt
			// after a group disappears.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					if (PlatformUI.isWorkbenchRunning()) {
						if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
							ISelection selection = PlatformUI.getWorkbench().
									getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.devicegroupview"); //$NON-NLS-1$
							if (selection instanceof StructuredSelection
									&& ((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup) {
								selectionChanged(null, selection);
							}
						}
					}
				}
			});
		}

		@Override
		public void deviceGroupUpdated(final DeviceGroup group, Collection<String> devicesAdded, Collection<String> devicesRemoved) {
				// If the updated group is the one shown, the notification's group object is
				// reapplied. Otherwise the group view's current selection is reapplied. In both
				// cases deviceMap is rebuilt on the display thread.
				if (selectedGroup != null && group.getId().equals(selectedGroup.getId())) {
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							if (PlatformUI.isWorkbenchRunning()) {
								if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
									selectionChanged(null, new StructuredSelection(group));
								}
							}
						}
					});
				} else {
					//Otherwise re-apply the group currently selected in the device group view
					Display.getDefault().asyncExec(new Runnable() {
						
						@Override
						public void run() {
							if (PlatformUI.isWorkbenchRunning()) {
								if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
									ISelection selection = PlatformUI.getWorkbench().
											getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.device.ui.views.devicegroupview"); //$NON-NLS-1$
									if (selection instanceof StructuredSelection
											&& ((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup) {
										selectionChanged(null, selection);
									}
								}
							}
						}
					});
					
				}
		}
	}

	/**
	 * Keeps deviceMap and the tree in step with device additions, changes and removals, and marks
	 * viewerDataChanged so the timer re-feeds the content provider.
	 */
	private class DeviceListObserver implements IDeviceModelListener {


		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.obmenix.isxc.device.model.device.IDeviceModelListener#devicesAdded(
		 * java.util.Map)
		 */
		@Override
		public void devicesAdded(final Map<String, Device> devices) {
			// Checked before posting and again inside the runnable, since the view can be disposed
			// in between.
			if (viewer == null || viewer.getTree().isDisposed() || viewer.getInput() == null) {
				return;
			}
			// Only add devices to the root group
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// Added devices are inserted only while the root group is shown; for other
					// groups the next group rebuild picks them up.
					if (PlatformUI.isWorkbenchRunning() && viewer != null && !viewer.getTree().isDisposed()
							&& viewer.getInput() != null && groupService.isRoot(selectedGroup)) {
						
						Collection<Device> values = devices.values();
						List<Device> addToRoot = new ArrayList<Device>();
						for (Device device : values) {
							// A device whose botId equals the server's id, or any Bot, goes at the
							// top level. A device whose botId names a device known to the model is
							// inserted under that parent. A device matching neither is neither
							// stored nor shown.
							if ((device.getBotId() != null && device.getBotId().equals(deviceModel.getServer().getId()))
									|| device instanceof Bot){
								//A device with its botId set to the VMS server should be considered a top-level device
								//as well as bots
								addToRoot.add(device);
							} else if (device.getBotId() != null && deviceModel.getDeviceMap().get(device.getBotId()) != null){
								//Otherwise insert the device under its parent
								deviceMap.put(device.getId(), device);
								viewer.add(deviceModel.getDeviceMap().get(device.getBotId()), device);
							}
						}
						if (!addToRoot.isEmpty()) {
							for (Device rootDevice : addToRoot) {
								deviceMap.put(rootDevice.getId(), rootDevice);
							}
							// All top-level devices go in with one add call against the input,
							// rather than one call per device.
							viewer.add(viewer.getInput(), addToRoot.toArray());
						}
					}
					// Set even when nothing was inserted, so the next tick still re-feeds the
					// content provider.
					viewerDataChanged = true;
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.obmenix.isxc.device.model.device.IDeviceModelListener#devicesChanged
		 * (java.util.Map)
		 */
		@Override
		public void devicesChanged(final Map<String, Device> devices) {
			// Unlike add and remove, deviceMap is updated here on the calling thread, before the
			// UI runnable is posted.
			if (viewer == null || viewer.getTree().isDisposed() || viewer.getInput() == null) {
				return;
			}
			
			final List<Device> updatedDevices = new ArrayList<Device>();
			for (Device updateDevice : devices.values()) {
				// Only devices already shown are replaced; ids not in deviceMap are ignored. The
				// flag below is still set when none match.
				if (deviceMap.get(updateDevice.getId()) != null) {
					deviceMap.put(updateDevice.getId(), updateDevice);
					updatedDevices.add(updateDevice);
				}
			}
			viewerDataChanged = true;
			
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (PlatformUI.isWorkbenchRunning()) {				
						if (viewer != null && viewer.getTree() != null && !viewer.getTree().isDisposed() && !updatedDevices.isEmpty()) {
							// A null property list tells JFace to refresh every label of the given
							// elements.
							viewer.update(updatedDevices.toArray(), null);
						}
					}
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.obmenix.isxc.device.model.device.IDeviceModelListener#devicesRemoved
		 * (java.util.Map)
		 */
		@Override
		public void devicesRemoved(final Map<String, Device> devices) {
			// Devices are removed from deviceMap whether or not they were present, and the viewer
			// is told to drop all of them in one call.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (PlatformUI.isWorkbenchRunning()) {
						if (viewer != null && viewer.getTree() != null && !viewer.getTree().isDisposed()) {
							for (Device removeDevice : devices.values()) {
								deviceMap.remove(removeDevice.getId());
							}

							viewer.remove(devices.values().toArray());
							viewerDataChanged = true;
						}
					}
				}
			});
		}
	}

	/**
	 * Room is checked before the column is created, because creating it adds one more column.
	 * Every path persists the resulting column settings.
	 */
	@Override
	public void columnAdded(final IDevicesViewColumn column) {
		boolean roomToAdd = columnsInfo.canAddColumnToDevicesView();
		// The new column is built at once; the branches below only decide whether it is visible.
		TreeViewerColumn createDeviceColumn = columnsInfo.createDeviceColumn(column, viewer.getTree().getColumnCount() + 1, true);
		
		column.getColumnLabelProvider().setDecorators(contributedDecorators);
		
		if (roomToAdd) {
			//We check for space before asking to add a column, as to not be redundant
			boolean addColumn = PlatformUI.getPreferenceStore().getBoolean(ADD_COLUMN_SETTING);
			//If our popup preference is true, we'll ask the user to confirm they want to add the column 
			if (PlatformUI.getPreferenceStore().getBoolean(ADD_COLUMN_POPUP)) {
				AddColumnPreferenceDialog dialog = new AddColumnPreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				dialog.setPrefKey(ADD_COLUMN_POPUP);
				// Only a YES answer shows the column. The dialog's toggle, stored inverted,
				// decides whether future columns prompt, and the answer becomes the default when
				// no prompt appears.
				addColumn = dialog.open() == IDialogConstants.YES_ID;
				PlatformUI.getPreferenceStore().setValue(ADD_COLUMN_POPUP, !dialog.getToggleState());
				PlatformUI.getPreferenceStore().setValue(ADD_COLUMN_SETTING, addColumn);
			}
			
			if (addColumn) {
				//Column will be made visible at its default width
				createDeviceColumn.getColumn().setResizable(true);
				createDeviceColumn.getColumn().setWidth(column.getColumnDefaultWidth());
				// Passes the last column index and target 1 to ColumnsInfo.moveColumnToPosition,
				// then applies the order it returns.
				int[] newColumnOrder = ColumnsInfo.moveColumnToPosition(viewer, viewer.getTree().getColumnOrder(), viewer.getTree().getColumnCount() - 1, false, 1);
				viewer.getTree().setColumnOrder(newColumnOrder);
				viewer.refresh();
			} else {
				//Column will be added but remain hidden
				//We needn't apply column order
				createDeviceColumn.getColumn().setData("restoredWidth", column.getColumnDefaultWidth()); //$NON-NLS-1$
				createDeviceColumn.getColumn().setResizable(false);
				createDeviceColumn.getColumn().setWidth(0);
			}
		} else {
			//There's no room to show another column, so the new column is added hidden
			if (PlatformUI.getPreferenceStore().getBoolean(ADD_COLUMN_POPUP)) {
				// The notice appears only while prompting is enabled, but the column is hidden
				// either way.
				MessageDialog.openInformation(getSite().getShell(), Messages.maxColumnCountTitle, Messages.maxColumnCountMessage);
			}
			createDeviceColumn.getColumn().setData("restoredWidth", column.getColumnDefaultWidth()); //$NON-NLS-1$
			createDeviceColumn.getColumn().setResizable(false);
			createDeviceColumn.getColumn().setWidth(0);
		}
		//Persist the current column settings
		columnsInfo.writePreferences();
	}

	@Override
	public void columnRemoved(IDevicesViewColumn column) {
		// Both column removal and column update are delegated to columnsInfo by column id.
		columnsInfo.removeColumn(column.getColumnId());
	}
	
	@Override
	public void columnUpdated(IDevicesViewColumn column) {
		columnsInfo.updateColumn(column.getColumnId(), column.getColumnTitle());
	}
	
	/**
	 * Runs on the Timer's own thread. It tests and clears the flag there, then does the UI work
	 * through asyncExec. A change that arrives after the clear is picked up on the next tick.
	 */
	private class ViewerRefreshListener extends TimerTask{

		@Override
		public void run() {
			if (viewerDataChanged) {
				viewerDataChanged = false;
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!killTimer) {
							// Runs only while the view is alive. All three arguments are null, so
							// the content provider receives no new viewer or input object here.
							contentProvider.inputChanged(null, null, null);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Acts only on the first selected element. Virtual devices, as judged by deviceHelperService,
	 * are skipped; any other device launches LaunchToDeviceAction immediately.
	 */
	public class OpenBrowserDoubleClickListener implements
			IDoubleClickListener {
		
		public void doubleClick(DoubleClickEvent event) {
			ISelection selection = event.getSelection();
			if (selection instanceof StructuredSelection
					&& ((StructuredSelection) selection).getFirstElement() instanceof Device) {
				Device device = (Device)((StructuredSelection) selection).getFirstElement();
				//If the device is not virtual then launch the browser
				if(!deviceHelperService.isVirtualDevice(device)){
					new LaunchToDeviceAction((Device) ((StructuredSelection) selection)
							.getFirstElement()).run();
				}
			}
		}
	}

	@Override
	public Collection getData() {
		return contentProvider.getFilteredData();
	}

	@Override
	public String getDefaultFileName() {
		return Messages.defaultDeviceFilename; 
	}

	@Override
	public void countChanged(int filteredCount,
			int whatCountWouldBeIfItWasntFiltered, int totalCount) {
		// Only the filtered count matters: below 1 shows the info panel, anything else shows the
		// tree.
		updateTopControl(filteredCount );
	}
}
