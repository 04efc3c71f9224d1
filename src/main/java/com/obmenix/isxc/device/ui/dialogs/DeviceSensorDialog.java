package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.device.camera.FullSizePictureGetter;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.device.camera.IDisplayPictures;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.internal.contentproviders.DeviceSensorsContentProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.SensorDeviceLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.SensorNameLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.SensorValueLabelProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.GenericSensorValueSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorSet;
import com.netbotz.camera.CameraMode;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.model.sensors.SensorEvent;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Dialog box for viewing sensor values. If more than one device is selected,
 * then the device name is included on the dialog box (if not single device than the data table only shows sensor values).
 *
 */
public class DeviceSensorDialog extends TitleAreaDialog implements IDisplayPictures, EventChannelListener, ICustomPropertyKeyListener,
		ICustomPropertyListener{

	/**
	 * Permissions verifier being queried
	 */
	private static final String DEVICE_GROUP_PERMISSIONS_VERIFIER = "com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier"; //$NON-NLS-1$

	/**
	 * String Constant for permission param check
	 */
	private static final String PERM_PARAM = "permParam"; //$NON-NLS-1$
	
	private static final int MAX_COL_COUNT = 25;
	
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	
	private IDeviceService deviceService;
	/**
	 * Pairs of sensor name and sensor object
	 */
	private final List<Pair<String, Sensor>> valueData = new ArrayList<Pair<String,Sensor>>();
	
	/**
	 * List of filtered sensors, based on current filters.
	 */
	private final List<Sensor> filteredData = new ArrayList<Sensor>();
	
	private TabFolder tabFolder;
	
	/**
	 * Main Tree displaying sensors and values
	 */
	private Tree tree;
	
	/**
	 * Picture getter
	 */
	private FullSizePictureGetter pictureGetter;
	
	/**
	 * Scrolled composite for displaying image
	 */
	private ScrolledComposite scrolledImgComposite;
	
	private Canvas movieCanvas;
	
	protected Image image;
	
	protected ImageData imageData;
	
	private CustomViewerFilterBar filterBar;
	
	/**
	 * Currently selected camera
	 */
	private Pod camera;
	
	/**
	 * Devices to display sensors for
	 */
	private List<Device> deviceList;
	
	/**
	 * True if dialog box is used for single device, and false otherwise.
	 */
	private boolean isSingleDevice;
	
	List<String> updateSensorList = new ArrayList<String>();
	
	List<Device> updateDeviceList = new ArrayList<Device>();
	
	private List<SensorSet> sensorSets;
	
	private Combo sensorSetCombo;
	
	private ICustomPropertyService customPropertyService;

	private IDeviceHelperService deviceHelperService;
	
	private IUnitsService unitService;
	private IDeviceSensorService sensorDeviceService;
	private ICameraService cameraService;
	
	/**
	 * Tree viewer of sensor values
	 */
	private TreeViewer treeViewer;
	
	/**
	 * Column info
	 */
	private SensorDialogColumnsInfo columnsInfo;

	/**
	 * Sensor service
	 */
	private ISensorService sensorService;

	/**
	 * Sensor helper service
	 */
	private ISensorHelperService sensorHelperService;
	
	/**
	 * Permission service instance
	 */
	private IPermissionsService permissionsService;

	/**
	 * Sensor list to display in the table
	 */
	private Collection<Sensor> sensorList;

	/**
	 * Standard sizes
	 */
	private static final int STANDARD_IMAGE_HEIGHT = 480;

	private static final int STANDARD_IMAGE_WIDTH = 640;

	private Composite movieContent;

	private Composite contents;

	private Boolean scaleMode = true;
	
	private CameraMode default_cam_mode;

	/**
	 * Constructor for dialog box.
	 * 
	 * @param parentShell parent shell
	 * @param deviceList devices to display sensors for
	 * @param sensorList list of sensors for devices
	 */
	public DeviceSensorDialog(Shell parentShell, final List<Device> deviceList, final Collection<Sensor> sensorList) {
		super(parentShell);
		// The parent's style is kept, and the dialog is made resizable and application modal.
		this.setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.deviceList = deviceList;
		this.sensorList = sensorList;
		isSingleDevice = (deviceList.size() == 1);

		deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		sensorDeviceService = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		sensorHelperService = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
		sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		cameraService = PlatformUI.getWorkbench().getService(ICameraService.class);
		unitService = PlatformUI.getWorkbench().getService(IUnitsService.class);
		customPropertyService = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		deviceHelperService = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
		permissionsService = PlatformUI.getWorkbench().getService(IPermissionsService.class);

	}

	@Override
	public void create() {
		super.create();

		// set title based on number of devices
		if (isSingleDevice) {
			setTitle(NLS.bind(Messages.deviceSensorsDialogTitle, deviceList.get(0).getLabel()));
		} else {
			setTitle(Messages.sensorsForSelectedDevices);
		}

		setMessage(Messages.deviceSensorsDialogMessage);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// set title based on number of devices
		if (isSingleDevice) {
			newShell.setText(NLS.bind(Messages.deviceSensorsDialogTitle, deviceList.get(0).getLabel()));
		} else {
			newShell.setText(Messages.sensorsForSelectedDevices);
		}
	}

	@Override
	public boolean close() {
		// The getter is stopped first so that no frame arriving during close recreates the image
		// after it is disposed.
		if (pictureGetter != null) {
			pictureGetter.stop();
		}
		
		if (image != null) {
			image.dispose();
		}

		if (default_cam_mode != null) {
			default_cam_mode = null;
		}

		// These listeners were added in createDialogArea and are removed so no events reach a
		// closed dialog.
		customPropertyService.removeCustomPropertyKeyListener(this);
		customPropertyService.removeCustomPropertyListener(this);
		EventChannel.getInstance().unsubscribe(this);
		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.device.ui.DeviceSensorDialogContextId"); //$NON-NLS-1$
		this.setHelpAvailable(true);

		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

		camera = getCamera();

		// make composite
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contents.setLayout(new GridLayout(2, false));

		// add state info if single device is selected
		if (isSingleDevice) {
			String hostname = deviceHelperService.getHostname(deviceList.get(0));
			if (hostname != null) {
				addLabelValuePair(contents, Messages.hostnameLabel, hostname);
			}

			String location = deviceHelperService.getLocation(deviceList.get(0));
			if (location != null && !location.isEmpty()) {
				addLabelValuePair(contents, Messages.locationLabel, location);
			}

			String model = deviceHelperService.getModelName(deviceList.get(0));
			if (model != null && !model.isEmpty()) {
				addLabelValuePair(contents, Messages.modelDeviceLabel, model);
			}

			if(deviceList.get(0) != null && deviceService.isPod(deviceList.get(0)))
			{
				Device parentDevice = deviceService.getDevice(((Pod) deviceList.get(0)).getParentId());
				if(parentDevice != null)
				{
					String parentHostname = deviceList.get(0).getParentHostname();
					String parentLabel = parentDevice.getLabel();
					// The parent row is shown only when both the parent's label and its hostname
					// are non-empty.
					if((parentLabel != null && !"".equals(parentLabel)) && (parentHostname != null && !"".equals(parentHostname)))
					{
						addLabelValuePair(contents, Messages.parentDeviceLabel, parentLabel + " (" + parentHostname + ")"); //$NON-NLS-1$
					}
				}
			}

			// need to add uptime information
			Collection<Device> devices = deviceService.getDevice(deviceList.get(0));
			// The device in the caller's list is replaced with a fresh copy only when the lookup
			// returns exactly one device. Otherwise the original object stays. This changes the
			// list the caller passed in.
			if (devices.size() == 1) {
				deviceList.remove(0);
				deviceList.add(0, devices.iterator().next());
			}
			displayUptime(contents, deviceList.get(0));
		}

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 300;
		gridData.widthHint = 400;
		gridData.horizontalSpan = 2;
		IPermissionsService permissionsService = PlatformUI.getWorkbench().getService(IPermissionsService.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(PERM_PARAM, "PERM_BOT_VIEW_CAMERAS"); //$NON-NLS-1$
		// Camera view permission is checked against the first device only. The camera tab is
		// limited to a single device anyway.
		params.put("selectedObject", deviceList.get(0)); //$NON-NLS-1$

		boolean hasPermission = permissionsService.hasPermission(DEVICE_GROUP_PERMISSIONS_VERIFIER, params);
		Bot bot = deviceService.getParentBot(camera);

		// The camera tab is offered only for a single device with a camera pod, whose parent bot
		// is not the server, when the user may view cameras on that device.
		if ((camera != null) && (bot != null) && !bot.isServer() && isSingleDevice && hasPermission) {
		   //include image tab as well as sensor tab
		   tabFolder = new TabFolder(contents, SWT.FILL);
		   tabFolder.setLayoutData(gridData);
		   Composite tableComposite = new Composite(tabFolder, SWT.NONE);
		   tableComposite.setLayout(new GridLayout(1, false));

		   //create sensor tab
		   setupSensorTable(tableComposite);
		} else {
		   Composite tableComposite = new Composite(contents, SWT.NONE);
		   tableComposite.setLayoutData(gridData);
		   tableComposite.setLayout(new GridLayout(1, false));

		   //no image tab so add sensor tab to composite
		   setupSensorTable(tableComposite);
		}

		// sensor and camera tabs only when a camera is available
		if ((camera != null) && (deviceService.getParentBot(camera) != null) && !bot.isServer() && isSingleDevice && hasPermission) {
		   // add tab item for sensors
		   TabItem sensorsTab = new TabItem(tabFolder, SWT.FILL);
		   sensorsTab.setText(Messages.sensorsTabLabel);
		   // setupSensorTable built the sensor-set combo, filter bar and tree in a composite
		   // directly under tabFolder, which a TabItem control has to be.
		   sensorsTab.setControl(tree.getParent());

		   // add movie tab item
		   pictureGetter = new FullSizePictureGetter(camera);

		   Composite imageComposite = setupImage(tabFolder);

		   sensorsTab = new TabItem(tabFolder, SWT.FILL);
		   sensorsTab.setText(Messages.cameraTabLabel);
		   sensorsTab.setControl(imageComposite);

		   // The display is registered before start, so the first frame fetched has somewhere to
		   // go.
		   pictureGetter.registerDisplay(this);
		   pictureGetter.registerDevices(camera);
		   pictureGetter.start();
		}

		WidgetUtils.addTabHighlighting(parent);
		// listen to events
		EventChannel.getInstance().subscribe(this);
		customPropertyService.addCustomPropertyKeyListener(this);
		customPropertyService.addCustomPropertyListener(this);
		return contents;

	}

	private Pod getCamera() {
		return DeviceUtils.findPodWithCamera(deviceList);
	}

	/**
	 * Method to disply uptime for a device
	 *
	 * @param contents composite to add object to
	 * @param device device to display uptime for
	 */
	private void displayUptime(Composite contents, Device device) {
		String lastContact = sensorHelperService.getLastContact(device);
		if (lastContact != null) {
			addLabelValuePair(contents, Messages.lastContactDateLabel, lastContact);
		}
	}

	/**
	 * Method to set up sensor table
	 *
	 * @param contents composite structure
	 */
	private void setupSensorTable(Composite contents) {
		Composite helperComposite = new Composite(contents, SWT.NONE);
		helperComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.verticalSpacing = 2;
		gridLayout.horizontalSpacing = 2;
		helperComposite.setLayout(gridLayout);
		// sensor Set block for sensorsets
		createSensorSetCombo(helperComposite);

		setupFilterBar(helperComposite);
		treeViewer = new TreeViewer(contents, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree = treeViewer.getTree();
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeViewer.getTree().setLayoutData(tableData);
		treeViewer.getTree().setHeaderVisible(true);

		DeviceSensorsContentProvider deviceSensorsContentProvider = new DeviceSensorsContentProvider();
		treeViewer.setContentProvider(deviceSensorsContentProvider);
		filterBar.setContentProvider(deviceSensorsContentProvider);
		filterBar.setFilter(new ColumnViewerFilter(treeViewer));
		filterBar.setViewer(treeViewer);
		GridData filterData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		filterData.horizontalSpan = 2;
		// This replaces the layout data set in setupFilterBar, so the filter bar spans two of the
		// three helper grid columns.
		filterBar.setLayoutData(filterData);

		setupColumns();

		if (isSingleDevice) {
			// Both branches sort by sensor name. With several devices the device column comes
			// first, which moves the name column to index 1.
			treeViewer.setSorter(columnsInfo.getColumns().get(0).getSorter());
		} else {
			treeViewer.setSorter(columnsInfo.getColumns().get(1).getSorter());
		}

		setupContextMenu();

		if (sensorList != null) {
			for (Sensor sensor : sensorList) {

				String sensorLabel = sensorHelperService.getSensorName(sensor);
				valueData.add(new Pair<String, Sensor>(sensorLabel, sensor));
				addToFilteredData(sensor);
			}
		} else {
			// A null sensor list is logged and replaced with an empty one, so the dialog still
			// opens with an empty table.
			Logger.getInstance().logError("Null input on table. Device list is " + deviceList.size() + " sensor list is null"); //$NON-NLS-1$, $NON-NLS-2$, $NON-NLS-3$
			sensorList = new ArrayList<Sensor>();
		}
		// The viewer uses filteredData itself as input, so later changes to the list show up on
		// refresh without calling setInput again.
		treeViewer.setInput(filteredData);
	}

	/**
	 * Setup the context menu to allow the user to modify custom properties
	 */
	private void setupContextMenu() {
        final boolean isISXCAdmin;
        final boolean hasDeviceAdmin;
        final boolean hasDeviceControl;

		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each display and rebuilt by the listener. Each action
		// therefore reads the selection that is current when the menu opens.
		menuMgr.setRemoveAllWhenShown(true);

		//adds user defined configure custom properties as well
		Map<String, Object> params = new HashMap<String, Object>();

		params.put(PERM_PARAM, Permission.PERM_BOT_CONFIG.toString());
		params.put("selectedObject", deviceList); //$NON-NLS-1$
		isISXCAdmin = ServerConnectionData.getInstance().getUser().isAdmin();
		// Each permission implies the next: a server admin counts as device admin, and a device
		// admin counts as having output control. The same params map is reused, and the second put
		// overwrites the permission name.
		hasDeviceAdmin = isISXCAdmin || permissionsService.hasPermission(DEVICE_GROUP_PERMISSIONS_VERIFIER, params);

        params.put(PERM_PARAM, Permission.PERM_BOT_OUTPUT_CONTROL.toString());
        hasDeviceControl = hasDeviceAdmin || permissionsService.hasPermission(DEVICE_GROUP_PERMISSIONS_VERIFIER, params);

		// Without output control the listener is never added, so the context menu stays empty.
		if (hasDeviceControl) {

			menuMgr.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager manager) {

					if (tree.getSelection().length > 0
							&& tree.getSelection()[0].getData() instanceof Sensor) {
						if (isISXCAdmin) {
							manager.add(new EditCustomPropertiesAction());
						}
						if (hasDeviceAdmin) {
							manager.add(new DeleteSensorAction());
						}
						if (isSelectionControllable()) {
							manager.add(new SwitchSensorAction());
						}
					}
				}
			});
		}
		Menu createContextMenu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(createContextMenu);
	}

	/**
	 * Set up filter bar that will contain text field for filtering based on sensor label and sensor value
	 *
	 * @param parent composite to add filter bar to
	 */
	private void setupFilterBar(Composite parent) {
		filterBar = new CustomViewerFilterBar(parent, SWT.NONE);
		// The item count label is disposed, so the filter bar's grid holds only the remaining
		// controls and the column chooser toolbar.
		filterBar.getItemShownLabel().dispose();
		int columns = 5;
		GridLayout gridLayout = new GridLayout(columns, false);
		gridLayout.verticalSpacing = 2;
		gridLayout.horizontalSpacing = 2;
		gridLayout.marginWidth = 0;
		filterBar.setLayout(gridLayout);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = 30;
		filterBar.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(filterBar, SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolbar.setLayout(new GridLayout());
		ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
		configureColumnsItem.setImage(WidgetUtils.getColumnChooserImageDescriptor().createImage());
		configureColumnsItem.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// the item's image was created for it alone
				((ToolItem) e.widget).getImage().dispose();
			}
		});
		configureColumnsItem.addSelectionListener(new SelectionAdapter() {

			/*
			 * (non-Javadoc)
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(
						getShell(), treeViewer, columnsInfo.getColumns(),
						MAX_COL_COUNT);
				ccd.open();
			}
		});
	}

	/**
	 * Create sensor set combo
	 * @param contents	contents composite to attach the combo to
	 */
	private void createSensorSetCombo(Composite contents) {
		// The sensor set combo is only built for a single device. Otherwise sensorSetCombo stays
		// null and addToFilteredData keeps every sensor.
		if (deviceList.size() == 1) {
			// Allow for a sensor set combo to be included when only one device
			IDeviceSensorService deviceSensorService = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
			sensorSets = deviceSensorService.getSensorSets(deviceList);
			if (sensorSets != null && !sensorSets.isEmpty()) {
				// The sets are sorted in place. The combo entries are added in this order, and the
				// index mapping in addToFilteredData relies on the same order.
				Collections.sort(sensorSets);
				Label sensorSetLabel = new Label(contents, SWT.NONE);
				sensorSetLabel.setText(Messages.sensorSetLabel);
				sensorSetLabel.setLayoutData(new GridData());

				sensorSetCombo = new Combo(contents, SWT.READ_ONLY);
				sensorSetCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
				sensorSetCombo.add(Messages.allSensors);
				for (SensorSet sensorSet : sensorSets) {
					sensorSetCombo.add(sensorSet.getLabel());
				}
				sensorSetCombo.select(0);
				sensorSetCombo.addSelectionListener(new SelectionListener() {

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						// intentionally empty
					}

					@Override
					public void widgetSelected(SelectionEvent e) {
						// Switching sensor sets rebuilds filteredData from the full valueData list
						// instead of adjusting the current contents.
						filteredData.clear();
						for (Pair<String, Sensor> sensor : valueData) {
							addToFilteredData(sensor.second);
						}
						treeViewer.refresh();
					}
				});
				//Add Dummy Composite to fill the last grid column
				Composite dummyComposite = new Composite(contents, SWT.NONE);
				GridData gridData = new GridData();
				gridData.widthHint = 1;
				gridData.heightHint = 1;
				dummyComposite.setLayoutData(gridData);
			}
		}
	}

	/**
	 * Setup columns for table viewer
	 */
	protected void setupColumns() {
		columnsInfo = new SensorDialogColumnsInfo(treeViewer);

		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		if (!isSingleDevice) {
		    SensorDeviceLabelProvider deviceColumnLabelProvider = new SensorDeviceLabelProvider(deviceService, deviceHelperService);

    		ColumnInfo addColumn = new ColumnInfo("deviceColumn", Messages.deviceLabel, 125, //$NON-NLS-1$
    				deviceColumnLabelProvider,
    				new GenericTextSorter(deviceColumnLabelProvider));
    		columns.add(addColumn);
		}
		SensorNameLabelProvider sensorNameColumnLabelProvider = new SensorNameLabelProvider();
		ColumnInfo addColumn = new ColumnInfo("sensorNameColumn", Messages.sensorNameColumnLabel, 180, //$NON-NLS-1$
				sensorNameColumnLabelProvider,
				new GenericTextSorter(sensorNameColumnLabelProvider));
		columns.add(addColumn);

		SensorValueLabelProvider sensorValueColumnLabelProvider = new SensorValueLabelProvider(unitService);
		addColumn = new ColumnInfo("sensorValueColumn", Messages.sensorValueColumnLabel, 150, //$NON-NLS-1$
				sensorValueColumnLabelProvider,
				new GenericSensorValueSorter(sensorValueColumnLabelProvider));
		columns.add(addColumn);

		for (ColumnInfo modifyColumn : columns) {
		    modifyColumn.setColumnCategory("com.obmenix.isxc.device.ui.sensorcategory"); //$NON-NLS-1$
		}

		// add the custom properties
		Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
		for (CustomPropertyKey customPropertyKey : customPropertyKeys) {

	         addColumn = addCustomPropertyColumn(customPropertyKey);
	         // The first custom property columns are on by default until the table reaches 25
	         // columns. A single device has 2 fixed columns, so custom properties 1 to 23 start
	         // enabled. With several devices there are 3 fixed columns, so 22 start enabled.
	         addColumn.setDefaultEnabled(columns.size() < MAX_COL_COUNT);
	         addColumn.setColumnCategory("com.obmenix.isxc.customproperties.ui.category"); //$NON-NLS-1$
	         columns.add(addColumn);
		}

		columnsInfo.createColumns(columns);
		tree.setHeaderVisible(true);
	}

   /**
    * Create Custom property column
    *
    * @param customPropertyKey Custom Property Key to add column for
    * @return column info for the custom property
    */
   protected ColumnInfo addCustomPropertyColumn(CustomPropertyKey customPropertyKey) {
       CustomPropertyLabelProvider lp = new CustomPropertyLabelProvider(String.valueOf(customPropertyKey.getId()));
       return new ColumnInfo (customPropertyService.getServerMacAddress() + customPropertyKey.getId(),
             customPropertyKey.getPropertyName(),
             120,
             lp,
             new GenericTextSorter(lp));
   }

	/**
	 * Method to create button for button bar
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Add object to filtered data if selected in sensor set
	 *
	 * @param element
	 */
	private void addToFilteredData(Sensor element) {
		if (sensorSets != null && sensorSetCombo != null) {
			// With "all sensors" selected the sensor is appended without a duplicate check. The
			// other paths skip sensors already in the list.
			if (sensorSetCombo.getSelectionIndex() == 0) {
				filteredData.add(element);
			} else {
				// Combo entry 0 is "all sensors", so combo index i maps to sensorSets.get(i - 1).
				// For example, index 3 selects the third set in sorted order.
				SensorSet sensorSet = sensorSets.get(sensorSetCombo.getSelectionIndex() - 1);
				if ((sensorSet.contains(element) && (!filteredData.contains(element)))
						|| sensorSetCombo.getSelectionIndex() == 0) {
					filteredData.add(element);
				}
			}
		} else {
			if (!filteredData.contains(element)) {
				filteredData.add(element);
			}
		}
	}

	/**
	 * Method to add label value pair to composite
	 *
	 * @param contents composite to add pair to
	 * @param label label of pair
	 * @param value value of pair
	 */
	private void addLabelValuePair(Composite contents, String label, String value) {
		Label labelLabel = new Label(contents, SWT.NONE);
		labelLabel.setText(label);
		labelLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

		Label valueLabel = new Label(contents, SWT.NONE);
		valueLabel.setText(value);
		valueLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
	}


	/**
	 * Set up the image for the tab
	 *
	 * @param content parent container
	 * @return movie composite
	 */
	private Composite setupImage(Composite content) {

		contents = new Composite(content, SWT.FILL);
		contents.setLayout(new GridLayout(2, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Map<Class, Object> cameraSettingsMap =
			cameraService.getCameraSettings(deviceService.getParentBot(camera), getEnclosureId());

		final NbCamera nbCamera = (NbCamera) cameraSettingsMap.get(NbCamera.class);

		final Button scaleModeButton = new Button(contents, SWT.CHECK);
		scaleModeButton.setText(Messages.scaleVideoToWindow);
		scaleModeButton.setSelection(scaleMode);
		scaleModeButton.setEnabled(true);
		scaleModeButton.setVisible(true);

		final CameraMode[] modes = nbCamera.getModes();

		 final Combo modeCombo = new Combo(contents, SWT.READ_ONLY);

		 GridData comboData = new GridData(SWT.END, SWT.BEGINNING, true, false);
		 modeCombo.setLayoutData(comboData);

		 for (CameraMode cameraMode : modes) {
			modeCombo.add(cameraMode.getLabel());
		 }

		// The camera must report at least one mode, since the first entry is read without a check.
		default_cam_mode = modes[0];

		modeCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// intentionally empty
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Combo entries were added in modes order, so the selection index picks the
				// matching mode.
				pictureGetter.setCameraMode(modes[modeCombo.getSelectionIndex()]);
				updateImage();
			}
		});

		scaleModeButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.widget instanceof Button){
					scaleMode = ((Button)e.widget).getSelection();
					rebuildMovieCanvas(scaleMode, modes[modeCombo.getSelectionIndex()]);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// intentionally empty
			}
		});

		// The capture settings mode is used as an index into modes, the same order in which the
		// combo was filled.
		int modeIndex = nbCamera.getCaptureSettings().getMode();
		 modeCombo.setText(modes[modeIndex].getLabel());
		 pictureGetter.setCameraMode(modes[modeIndex]);

		movieContent = new Composite(contents, SWT.BORDER);
		GridData contentGd = new GridData(SWT.FILL, SWT.FILL, true, true);
		contentGd.horizontalSpan = 2;
		movieContent.setLayoutData(contentGd);
		movieContent.setLayout(new GridLayout());
		addMovieCanvas(movieContent);
		movieContent.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// Only scaled mode depends on the container size. In scrolled mode the frame keeps
				// its own size.
				if (scaleMode) {
				updateImage();
				}
			}

			@Override
			public void controlMoved(ControlEvent e) {
				// intentionally empty

			}
		});

		return contents;
	}

	/**
	 * Adds the image canvas to the size passed in
	 *
	 * @param content
	 */
	private void addMovieCanvas(Composite content) {

		if (scaleMode){

			movieCanvas = new Canvas(content, SWT.DOUBLE_BUFFERED | SWT.NO_TRIM);
		    GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		    griddata.widthHint = STANDARD_IMAGE_WIDTH;
		    griddata.heightHint = STANDARD_IMAGE_HEIGHT;
		    movieCanvas.setLayoutData(griddata);

		    movieCanvas.addPaintListener(new MoviePaintListener());
		    final GridLayout gridlayout = new GridLayout();
		    movieCanvas.setLayout(gridlayout);
		} else {

			if (scrolledImgComposite == null){
				buildScrolledComposite(content);
				movieCanvas = new Canvas(scrolledImgComposite, SWT.DOUBLE_BUFFERED | SWT.NO_TRIM);
				GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
			    griddata.widthHint = STANDARD_IMAGE_WIDTH;
			    griddata.heightHint = STANDARD_IMAGE_HEIGHT;
			    movieCanvas.setLayoutData(griddata);

			    movieCanvas.addPaintListener(new MoviePaintListener());
			    final GridLayout gridlayout = new GridLayout();
			    movieCanvas.setLayout(gridlayout);
			    scrolledImgComposite.setContent(movieCanvas);
			}
		}
	}

	/**
	 * Constructs the ScrolledComposite for the canvas to be part of for displaying the full size image
	 *
	 * @param content
	 */
	private void buildScrolledComposite(Composite content) {

	    GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
	    griddata.widthHint = STANDARD_IMAGE_WIDTH;
	    griddata.heightHint = STANDARD_IMAGE_HEIGHT;

		scrolledImgComposite = new ScrolledComposite(content, SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		scrolledImgComposite.setLayoutData(gd);
		scrolledImgComposite.setLayout(new GridLayout(1, true));

		scrolledImgComposite.setMinWidth(griddata.widthHint);
		scrolledImgComposite.setMinHeight(griddata.heightHint);
		scrolledImgComposite.setExpandHorizontal(true);
		scrolledImgComposite.setExpandVertical(true);
	}

	/**
	 * The canvas is moved between parents rather than recreated, so its paint listener and layout
	 * data survive a switch between scaled and scrolled display.
	 */
	private void rebuildMovieCanvas(boolean scale, CameraMode mode) {
		this.scaleMode = scale;

		pictureGetter.setCameraMode(mode);

		// Going back to scaled mode, the canvas is detached from the scrolled composite and moved
		// under movieContent before the scrolled composite is disposed, because disposing a
		// composite also disposes its children.
		if (scaleMode){

			//remove old scroll canvas size and content
			scrolledImgComposite.setContent(null);
			movieCanvas.setParent(movieContent);
			scrolledImgComposite.dispose();
			movieContent.layout();
			contents.layout();
		} else {

			// The previous scrolled composite was disposed when scaled mode was last chosen, so a
			// new one is built here before the canvas is moved into it.
			buildScrolledComposite(movieContent);
			movieCanvas.layout();
			movieCanvas.setParent(scrolledImgComposite);
			scrolledImgComposite.setContent(movieCanvas);
			movieContent.layout();
		}
		updateImage();
	}

	/**
	 * Method to get enclosure id. It is the same as camera id but
	 * with the bot id prefix removed
	 *
	 * @return enclosure id
	 */
	private String getEnclosureId() {
		// Sensor and pod ids carry the bot id and one separator character as a prefix. For
		// example, "B1_E5" with bot id "B1" gives "E5".
		String encId = camera.getId();
		if (encId.startsWith(camera.getBotId())) {
			encId = encId.substring(camera.getBotId().length() + 1);
		}
		return encId;
	}

	/**
	 * Paint the basic image
	 */
	void paintImage(PaintEvent event) {
		event.gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		event.gc.drawImage(image, 0, 0);
		// The border is drawn one pixel inside the image so the right and bottom edges land on the
		// last pixel row and column.
		event.gc.drawRectangle(0, 0, imageData.width - 1, imageData.height - 1);
	}

	@Override
	public void updateImage() {
		updateImageData(null, null, imageData);
	}

	@Override
	public void updateImageData(final String cameraId, NbCamera nbCam, final ImageData sourceImageData) {

		// nothing to show until the first picture arrives
		if (sourceImageData == null) {
			return;
		}

		// Frames arrive from the picture getter. syncExec blocks that thread until the UI image is
		// replaced, and nothing is posted once the getter has stopped.
		if (pictureGetter.isRunning()){
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					// In scrolled mode the minimum size follows the unscaled frame, so the scroll bars cover
					// the whole picture.
					if (scrolledImgComposite != null && !scrolledImgComposite.isDisposed()){
						scrolledImgComposite.setMinWidth(sourceImageData.width);
						scrolledImgComposite.setMinHeight(sourceImageData.height);
					}

					// The previous image is disposed before replacement to release its native
					// handle. Only the newest frame is kept.
					if (image != null) {
						image.dispose();
					}
					try {
						ImageData newImageData = sourceImageData;
						if (scaleMode) {
							newImageData = scaleImageToContainer(sourceImageData, movieContent, true);
						}
						image = new Image(Display.getCurrent(), newImageData);
						imageData = newImageData;
						movieCanvas.redraw();
						movieCanvas.update();
					} catch (SWTException e) {
						// On failure the image is cleared but imageData keeps the last good frame,
						// which the paint listener still draws.
						image = null;
					}
				}
			});
		}
	}

	@Override
	public void handleEvent(final EventObject event) {
		// The table data is only touched on the UI thread.
		if (event instanceof SensorEvent) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					handleEventChannel((SensorEvent) event);
				}
			});
		}
	}

	/**
	 * Applies created, deleted and updated sensors of the event to the table data
	 *
	 * @param event sensor event
	 */
	private void handleEventChannel(SensorEvent event) {

		event.getDeviceIds();
		Collection<Sensor> addedSensors = event.getCreatedSensors();
		Collection<Sensor> deletedSensors = event.getDeletedSensors();
		Collection<Sensor> updatedSensors = event.getUpdatedSensors();

		boolean updateTree = false;
		//look for any new sensor from added devices
		for (Sensor newSensor : addedSensors) {
			for (Device device : deviceList) {
				// A created sensor is kept only when its pod id matches one of the dialog's
				// devices. The break stops the same sensor being added once per matching device.
				if (device.getId().equals(newSensor.getPodId())) {
					String sensorLabel = sensorHelperService.getSensorName(newSensor);
					valueData.add(new Pair<String, Sensor>(sensorLabel, newSensor));
					final Sensor updateSensor = newSensor;
					//check for sensorset restrictions first
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							addToFilteredData(updateSensor);
						}
					});
					updateTree = true;
					break;
				}
			}
		}

		//look for removed sensors
		for (Sensor removeSensor: deletedSensors) {
			//remove the sensor from the filtered data
			filteredData.remove(removeSensor);

			Pair<String, Sensor> pairToRemove = null;
			for (Pair<String, Sensor> pair : valueData) {
				if ((pair.second).equals(removeSensor)) {
					pairToRemove = pair;
					break;
				}
			}
			if (pairToRemove != null) {
				updateTree = true;
				valueData.remove(pairToRemove);
			}
		}

		//look for update sensors
		for (Sensor updatedSensor: updatedSensors) {
			for (Pair<String, Sensor> pair : valueData) {
				if ((pair.second).equals(updatedSensor)) {
					// replace label and sensor of the existing pair
					pair.first = sensorHelperService.getSensorName(updatedSensor);
					pair.second = updatedSensor;
					break;
				}
			}

			// try to find the sensor and update it in filtered data
			Sensor sensorToUpdate = null;
			// valueData pairs are matched with equals, but filteredData entries are matched by id,
			// so a sensor whose other fields changed is still found here.
			for (Sensor existingSensor: filteredData) {
				if (existingSensor.getId().equals(updatedSensor.getId())) {
					sensorToUpdate = existingSensor;
					break;
				}
			}

			if (sensorToUpdate != null) {
				updateTree = true;

				// remove and re-add the sensor - the refresh will check the label correctly
				filteredData.remove(sensorToUpdate);
				filteredData.add(updatedSensor);
			}
		}


		if (updateTree) {
			// Display.asyncExec runs runnables in the order they are posted, so this refresh runs
			// after the addToFilteredData calls posted above for new sensors.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// Sanity check, the UI may already be disposed
					if (treeViewer != null
							&& treeViewer.getControl() != null
							&& !treeViewer.getControl().isDisposed()) {
						treeViewer.refresh();
					}
				}
			});
		}
	}

	/**
	 * Action to delete unplugged and disappeared sensor
	 */
	private class DeleteSensorAction extends Action {

		/**
		 * Constructor
		 */
		public DeleteSensorAction() {
			setText(Messages.deleteSensor);

		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		@Override
		public void run() {

			TreeItem[] item = tree.getSelection();

			if (item.length > 0 && item[0].getData() instanceof Sensor) {
				// Sets are used so that several sensors on one device send that device id only
				// once.
				Collection<String> sensorsToDelete = new HashSet<String>();
				Collection<String> devicesForSensors = new HashSet<String>();

				String sensorId = null;
				for (TreeItem treeItem : item) {
					if (treeItem.getData() instanceof Sensor ) {
						sensorId = ((Sensor) treeItem.getData()).getId();
						if (sensorId != null) {
							sensorsToDelete.add(sensorId);
							devicesForSensors.add(sensorService.getDeviceId(sensorId));
						}
					}
				}
				sensorDeviceService.deleteUnpluggedSensor(sensorsToDelete, devicesForSensors);
			}

			// Refresh tree data

			filteredData.clear(); // clear filtered data
			valueData.clear(); // clear values data



			final Collection<Sensor> sensors = sensorDeviceService.getSensors(deviceList);
			if (sensors != null) {
				for (Sensor sensor : sensors) {

					String sensorLabel = sensorHelperService.getSensorName(sensor);
					valueData.add(new Pair<String, Sensor>(sensorLabel, sensor));
					addToFilteredData(sensor);
				}
			}
			treeViewer.refresh();
		}

		@Override
		public boolean isEnabled() {
			boolean enabled = false;
			// Delete is enabled only when every selected row is an unplugged sensor. An empty
			// selection disables it.
			if (tree.getSelection().length > 0) {
				enabled = true;
				TreeItem[] selection = tree.getSelection();
				for (TreeItem treeItem : selection) {
					if (!isUnplugged(treeItem.getData())) {
						enabled = false;
						break;
					}
				}
			}
			return enabled;
		}

		/**
		 * Method to check if sensor is unplugged
		 *
		 * @param data object to check
		 */
		private boolean isUnplugged(Object data) {
			boolean result = false;
			if (data instanceof Sensor) {
				// Only sensors whose pod belongs to the server's own bot count as unplugged. Other
				// sensors always make the delete action disabled.
				if (deviceService.getServer().equals(deviceService.getParentBot(deviceService.getDevice(((Sensor) data).getPodId()))))
				 {
					result = ((Sensor) data).getSensorValue().isUnplugged();
				}
			}
			return result;
		}
	}

	/**
	 * Checks whether the single selected sensor is one of the switch sensors of its bot.
	 *
	 * @return true if the selected sensor is a switch sensor
	 */
	private boolean isSelectionControllable() {
		boolean found = false;
		if(tree.getSelection().length == 1 && tree.getSelection()[0].getData() instanceof Sensor){
			Bot curBot = deviceService.getParentBot(deviceService.getDevice(((Sensor)tree.getSelection()[0].getData()).getPodId()));
			VariableSet varSet = sensorDeviceService.getNbSwitchSensors(curBot);
			List<NbSensor> allSensors = varSet.getVariableList(NbSensor.class);
			Sensor sensor = (Sensor)tree.getSelection()[0].getData();
			String sensorId = sensor.getId();

			if (sensorId.startsWith(curBot.getId()))
			{
				// strip prefix to get ID on device
				sensorId = sensorId.replace(curBot.getId()+"_", ""); //$NON-NLS-1$, $NON-NLS-2$
			}

			for(NbSensor curNbSensor: allSensors){
				if(curNbSensor.getId().equals(sensorId)){
					int state = ((UInt32Type) curNbSensor.getValue()).intValue();
					// toggle state back and forth between 0 and 1. We know the size of the array from the enum field.
					if(state == 0){
						state++;
					} else {
						// back to initial
						state = 0;
					}
					found = true;

					break;
				}
			}
		 }
		return found;
	}

	/**
	 * Action to change switch state
	 */
	private class SwitchSensorAction extends Action {

		private NbSensor currentSelectedNbSensor;
		private Sensor currentSelectedSensor;

		/**
		 * Constructor
		 */
		public SwitchSensorAction() {
			if(tree.getSelection().length == 1 && tree.getSelection()[0].getData() instanceof Sensor){
				Bot curBot = deviceService.getParentBot(deviceService.getDevice(((Sensor)tree.getSelection()[0].getData()).getPodId()));
				VariableSet varSet = sensorDeviceService.getNbSwitchSensors(curBot);
				List<NbSensor> allSensors = varSet.getVariableList(NbSensor.class);
				currentSelectedSensor = (Sensor)tree.getSelection()[0].getData();
				String sensorId = currentSelectedSensor.getId();
				boolean found = false;

				if (sensorId.startsWith(curBot.getId()))
				{
					// strip prefix to get ID on device
					sensorId = sensorId.replace(curBot.getId()+"_", ""); //$NON-NLS-1$, $NON-NLS-2$
				}

				for(NbSensor curNbSensor: allSensors){
					if(curNbSensor.getId().equals(sensorId)){
						found = true;
						int state = ((UInt32Type) curNbSensor.getValue()).intValue();
						// toggle state back and forth between 0 and 1. We know the size of the array from the enum field.
						if(state == 0){
							state++;
						} else {
							// back to initial
							state = 0;
						}
						// The label names the state the switch will go to. A current value of 0
						// shows enum entry 1, and any other value shows entry 0.
						setText(Messages.changeSwitchState + " "+ curNbSensor.getEnum()[state]);
						break;
					}
				}
				if(!found){
					setText(Messages.changeSwitchState + " "+ Messages.switchNotApplicable);
				}
			} else {
				setText(Messages.changeSwitchState + " "+ Messages.switchNotApplicable);
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		@Override
		public void run() {

			boolean areYouSure = true;
			TreeItem[] item = tree.getSelection();

			if (item.length == 1 && item[0].getData() instanceof Sensor) {
				// currentSelectedNbSensor is assigned only in isEnabled, so run depends on the
				// menu having asked isEnabled for the same selection first.
				if(currentSelectedNbSensor.isPromptOnValSet()){
					int state = ((UInt32Type) currentSelectedNbSensor.getValue()).intValue();
					// toggle state back and forth between 0 and 1. We know the size of the array from the enum field.
					if(state == 0){
						state++;
					} else {
						// back to initial
						state = 0;
					}
					// ask to make sure the user intended this
					areYouSure = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages.switchPrompTitle,NLS.bind(Messages.switchPromptMessage, sensorHelperService.getSensorName(currentSelectedSensor), currentSelectedNbSensor.getEnum()[state]));
				}
				if(areYouSure){
					sensorDeviceService.setSwitchState(currentSelectedNbSensor, deviceService.getParentBot(deviceService.getDevice(((Sensor) tree.getSelection()[0].getData()).getPodId())));
				}
			}

			// Refresh tree data
			filteredData.clear(); // clear filtered data
			valueData.clear(); // clear values data

			final Collection<Sensor> sensors = sensorDeviceService.getSensors(deviceList);
			if (sensors != null) {
				for (Sensor sensor : sensors) {

					String sensorLabel = sensorHelperService.getSensorName(sensor);
					valueData.add(new Pair<String, Sensor>(sensorLabel, sensor));
					addToFilteredData(sensor);
				}
			}
			treeViewer.refresh();
		}

		@Override
		public boolean isEnabled() {
			boolean enabled = false;
			if (tree.getSelection().length != 1) {
				return enabled;
			}
			Bot curBot = deviceService.getParentBot(deviceService.getDevice(((Sensor) tree.getSelection()[0].getData()).getPodId()));

			IPermissionsService permissionsService = PlatformUI.getWorkbench().getService(IPermissionsService.class);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(PERM_PARAM, "PERM_BOT_OUTPUT_CONTROL"); //$NON-NLS-1$
			params.put("selectedObject", curBot); //$NON-NLS-1$
			// Output control permission is checked against the bot that owns the selected sensor,
			// not against the dialog's devices.
			boolean hasPermission = permissionsService.hasPermission(DEVICE_GROUP_PERMISSIONS_VERIFIER, params);

			if(tree.getSelection().length == 1 && tree.getSelection()[0].getData() instanceof Sensor && hasPermission){
				VariableSet varSet = sensorDeviceService.getNbSwitchSensors(curBot);
				List<NbSensor> allSensors = varSet.getVariableList(NbSensor.class);
				String sensorId = currentSelectedSensor.getId();

				if (sensorId.startsWith(curBot.getId()))
				{
					// strip prefix to get ID on device
					sensorId = sensorId.replace(curBot.getId()+"_", ""); //$NON-NLS-1$, $NON-NLS-2$
				}

				for(NbSensor curNbSensor: allSensors){
					if(curNbSensor.getId().equals(sensorId)){
						// Only relay output switches enable the action. A switch sensor of another
						// kind leaves it disabled.
						enabled = curNbSensor.isRelayOutSensor();
						currentSelectedNbSensor = curNbSensor;
						break;
					}
				}
			}
			return enabled;
		}

	}

    /**
        * The user wishes to change the value of one or more custom property. Executes the edit custom property command.
        *
        */

    private class EditCustomPropertiesAction extends Action {

        private final Command command;
        private final Map map;



        public EditCustomPropertiesAction() {
            setText(Messages.editCustomPropertiesMenuOption);

            map = new HashMap();
            // The selection is captured when the action is built, which is when the menu opens.
            map.put("com.obmenix.isxc.customproperties.ui.selection", treeViewer.getSelection()); //used to properly create the dialog box //$NON-NLS-1$

            ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
            command = commandService.getCommand("com.obmenix.isxc.customproperties.ui.editCustomPropertyCommand"); //$NON-NLS-1$
        }

        /*
            * (non-Javadoc)
            * @see org.eclipse.jface.action.Action#run()
            */
        @Override
            public void run() {
            try {
                command.executeWithChecks(new ExecutionEvent(command, map, this, PlatformUI.getWorkbench()));

            } catch (Exception e) {
                Logger.getInstance().logError("Editing custom properties failed: " + e); //$NON-NLS-1$
            }
        }
    }

    /** BEGIN ICustomPropertyKeyListener Support */
    /**
     * Method called by listener on non swt thread
     *
     * @param customPropertyKey added custom propert key
     */
    public void keyAdded(final CustomPropertyKey customPropertyKey) {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                ColumnInfo addCustomPropertyColumn = addCustomPropertyColumn(customPropertyKey);
                // A key added while the dialog is open is shown whatever the column count, and it
                // is moved to the end of the column order.
                addCustomPropertyColumn.setDefaultEnabled(true);
                addCustomPropertyColumn.setColumnCategory("com.obmenix.isxc.customproperties.ui.category"); //$NON-NLS-1$
                columnsInfo.createColumn(addCustomPropertyColumn);

                // move the new last column
                int[] newColumnOrder = ColumnsInfo.moveColumn(treeViewer, treeViewer.getTree().getColumnOrder(),
                        treeViewer.getTree().getColumnCount() - 1, false);
                // reset the column order
                treeViewer.getTree().setColumnOrder(newColumnOrder);

                treeViewer.refresh();
                // The new column layout is saved to preferences straight after the column is
                // created.
                columnsInfo.writePreferences();
            }
        });
    }
   /**
      * Method called by listener on non swt thread
      *
      * @param customPropertyKey updated custom propert key
      */
    public void keyChanged(final CustomPropertyKey customPropertyKey) {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                       // Columns are addressed here by server MAC address plus key id.
                       columnsInfo.updateColumn(customPropertyService.getServerMacAddress() + customPropertyKey.getId(),
                                customPropertyKey.getPropertyName());

                    }
                });
            }
        });
    }
    /**
       * Method called by listener on non swt thread
       *
       * @param customPropertyKey removed custom propert key
       */
    public void keyRemoved(final CustomPropertyKey customPropertyKey) {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {

                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        columnsInfo.removeColumn(customPropertyService.getServerMacAddress() + customPropertyKey.getId());
                    }
                });
            }
        });
    }

    /** END ICustomPropertyKeyListener Support */

    /**
     * Listener APi called in non-UI thread
     *
     * @param properties The custom properties that have been added to the file
     */
    public void customPropertiesAdded(Collection<CustomProperty> properties) {
        updateViewer(properties);
    }

    /**
     * Listener APi called in non-UI thread
     *
     * @param properties The custom properties that have been removed from the file
     */
    public void customPropertiesRemoved(Collection<CustomProperty> properties) {
        updateViewer(properties);
    }

    /**
     * When a custom property is updated, this method is called.
     *
     * @param properties list of custom properties added or modified on the server
     */
    public void customPropertiesUpdated(Collection<CustomProperty> properties) {
        updateViewer(properties);
    }

    /**
     * For each custom property, update the column by refreshing the appropriate items
     *
     * @param properties
     */
    private void updateViewer(final Collection<CustomProperty> properties) {
        Display.getDefault().asyncExec(new Runnable(){
            @Override
            public void run() {

                // Sanity Check,  Dialog could be terminated by user before this event fires.
                if (treeViewer != null && treeViewer.getControl() != null && !treeViewer.getControl().isDisposed()) {

                    for (CustomProperty customProperty : properties) {
                        String associatedVarId = customProperty.getAssociatedVarId();

                        // Only rows for sensors matching a property's associated variable id are
                        // redrawn. Properties without a matching sensor are skipped.
                        Sensor sensor = sensorService.getSensor(associatedVarId);
                        if (sensor != null) {
                            treeViewer.update(sensor, null);
                        }
                    }
                }
            }
        });
    }

    private ImageData scaleImageToContainer(ImageData iData, Composite container, boolean fixedAspectRatio){

    	final int IMG_WIDTH_OFFSET = 10;
    	final int IMG_HGT_OFFSET = 10;

    	int containerWidth = container.getSize().x;
    	int containerHeight = container.getSize().y;

    	float defaultWidth = iData.width;
    	float defaultHeight = iData.height;

    	float multiplier = defaultWidth / defaultHeight;

    	if (fixedAspectRatio) {

    		// The container box is shrunk to the image's aspect ratio. For a 640x480 frame (ratio
    		// 1.333) in a 1000x600 area, 1000/1.333 = 750 exceeds 600, so the height stays 600.
    		// Then 600*1.333 = 800 fits, so the result is 800x600.
    		if (Math.round(containerWidth/multiplier) <= containerHeight)
    		{
    			containerHeight = Math.round(containerWidth / multiplier);
    		}

    		if (Math.round(containerHeight * multiplier) <= containerWidth) {
    			containerWidth = Math.round(containerHeight * multiplier);
    		}
    	}

    	// A container narrower or shorter than 9 pixels still gets a 10x10 image rather than a
    	// zero or negative size.
    	if (containerWidth <= (IMG_WIDTH_OFFSET - 1) || containerHeight <= (IMG_HGT_OFFSET - 1) )
    	{
    		return iData.scaledTo(IMG_WIDTH_OFFSET, IMG_HGT_OFFSET);
    	} else {
    		return iData.scaledTo(containerWidth, containerHeight);
    	}
    }

	private class MoviePaintListener implements PaintListener {
		int x = 0;
		int y = 0;
		@Override
		public void paintControl(PaintEvent e) {
			e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
			if(imageData != null){
				Point canvasSize = movieCanvas.getSize();

				 //center the image
				x = (canvasSize.x - imageData.width) / 2;
				y = (canvasSize.y - imageData.height) / 2;

				// A temporary image is built from imageData for each paint and disposed right
				// after drawing, independent of the image field.
				Image image = new Image(Display.getDefault(), imageData);
				e.gc.drawImage(image, x, y);
				image.dispose();
			}
		}
	}

}
