package com.obmenix.isxc.device.ui.dialogs;

import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.internal.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LocationLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.SimpleProgressDialog;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICountableContentProvider;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.usergroup.IUser;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.model.report.ICustomPropertyColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This dialog allows the user to see what devices are registered on the
 * maintenance mode schedule.
 * 
 */
public class ViewMaintenanceModeDevicesDialog extends TitleAreaDialog implements IMaintenanceModeScheduleListener {
	private final MaintModeScheduleEntry schedule;
	private final IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class); 
	private final List<Device> devices = new ArrayList<Device>();
	private TreeViewer devicesViewer;
	private ColumnsInfo columnsInfo;
	private Button selectAll;
	private Button removeButton;
	private final List<Device> removedDevices = new ArrayList<Device>();
	private final boolean isOwner;
	private final int invisibleDeviceCount;
	
	public static final ImageDescriptor INFO_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.ui", "resources/images/symbol_info.png");
	private Image infoIcon;
	private Image columnChooserIcon;
	
	private SimpleProgressDialog progressDialog;
	
	public ViewMaintenanceModeDevicesDialog(Shell parentShell, MaintModeScheduleEntry schedule) {
		super(parentShell);
		// The parent's style is kept, and resizing and application modality are added to it.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.schedule = schedule;
		
		Collection<nbVarVarID> ids = this.schedule.getDeviceIds();
		for (nbVarVarID id : ids) {
			// Ids with no device from the service are skipped here and reported through
			// invisibleDeviceCount.
			Device device = deviceService.getDevice(id.getValue());
			if (device != null) {
				devices.add(deviceService.getDevice(id.getValue()));
			}
		}
		
		
		// Determine if the user is the owner of the maintenance mode window.  If so, provide an
		// option to remove individual devices from the schedule.
		String ownerId = schedule.getEntryOwnerID();
		IUser user = ServerConnectionData.getInstance().getUser();
		// && binds tighter than ||, so admins always qualify, and others qualify only when the
		// schedule has an owner id equal to their user id. A null owner id leaves only admins.
		// Integer.valueOf throws NumberFormatException if the owner id is not numeric.
		isOwner = user.isAdmin() || ownerId != null && (user.getUserId().equals(Integer.valueOf(ownerId)));
		
		// Count the scheduled devices that the user cannot see
		invisibleDeviceCount = schedule.getDeviceIds().size() - devices.size();
		// The listener added here is removed in close(); every path that ends the dialog must go
		// through close().
		deviceService.addMaintenanceModeScheduleListener(this);
	}
	
	public void create() {
		super.create();
		setTitle(Messages.mmViewDevicesTitle);
		setMessage(Messages.mmViewDevicesMessage);
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.device.ui.MaintenanceMode");
		newShell.setText(Messages.mmViewDevicesTitle);
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// There is only a Close button; it carries OK_ID, so closing this way returns OK.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	protected Control createDialogArea(Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);
		GridLayout contentsLayout = new GridLayout(1, false);
		contentsLayout.marginWidth = 10;
		contents.setLayout(contentsLayout);
		contents.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		FilterAwareComposite pageArea = new FilterAwareComposite(contents, SWT.NONE);
		GridLayout pageAreaLayout = new GridLayout(2, false);
		pageAreaLayout.marginBottom = 0;
		pageAreaLayout.marginWidth = 0;
		pageArea.setLayout(pageAreaLayout);
		pageArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		CustomViewerFilterBar filterBar = new CustomViewerFilterBar(pageArea, SWT.NONE);
		filterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		filterBar.setLabelFormat(Messages.allDevicesItemsShown);
		
		ToolBar toolbar = new ToolBar(pageArea, SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolbar.setLayout(new GridLayout());
		
		ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
		columnChooserIcon = WidgetUtils.getColumnChooserImageDescriptor().createImage();
		configureColumnsItem.setImage(columnChooserIcon);
		configureColumnsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The chooser is given every column, including the custom property columns.
				TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(getShell(), devicesViewer, columnsInfo.getColumns(), columnsInfo.getColumns().size());
				ccd.open();
			}
		});
		
		// Create tree viewer
		if (isOwner) {
			// The checkbox viewer exists only for owners, and every cast to CheckboxTreeViewer
			// below sits inside an isOwner branch or a listener that only owners get; keep the two
			// in step.
			devicesViewer = new CheckboxTreeViewer(pageArea, SWT.BORDER | SWT.V_SCROLL);
		}
		else {
			devicesViewer = new TreeViewer(pageArea, SWT.BORDER | SWT.V_SCROLL);
		}
		devicesViewer.setContentProvider(new MaintenanceModeContentProvider());
		devicesViewer.getTree().setHeaderVisible(true);
		
		// This must run after the viewer exists, because the columns info is bound to it.
		setupColumns();
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.widthHint =  200;
		data.heightHint = 200;
		devicesViewer.getTree().setLayoutData(data);
		
		if (isOwner) {
			((CheckboxTreeViewer)devicesViewer).addCheckStateListener(new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
					syncSelectDeselectAll();
					removeButton.setEnabled((((CheckboxTreeViewer)devicesViewer).getCheckedElements().length > 0));
				}
			});
		}
		
		// This cast relies on the content provider set above being countable.
		filterBar.setContentProvider(
				(ICountableContentProvider)devicesViewer.getContentProvider());
		filterBar.setFilter(new TreeViewFilter("", null, devicesViewer));
		filterBar.setViewer(devicesViewer);
		
		// If needed, insert a message reporting how many device ids are not represented
		// in this viewer.
		if (invisibleDeviceCount > 0) {
			Composite messageArea = new Composite(contents, SWT.NONE);
			GridLayout messageLayout = new GridLayout(2, false);
			messageLayout.marginHeight = 0;
			messageLayout.marginWidth = 0;
			messageArea.setLayout(messageLayout);
			messageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			
			final Label invisibleDeviceCountImage = new Label(messageArea, SWT.READ_ONLY);
			invisibleDeviceCountImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			infoIcon = INFO_DESC.createImage();
			invisibleDeviceCountImage.setImage(infoIcon);
			
			Label invisibleDeviceCountLabel = new Label(messageArea, SWT.READ_ONLY);
			invisibleDeviceCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			// The two counts are equal only when no id resolved to a device, so the viewer is
			// empty.
			if (invisibleDeviceCount == schedule.getDeviceIds().size()) {
				// There are no visible ids in the device viewer
				invisibleDeviceCountLabel.setText(Messages.mmViewDevicesNoDeviceMessage);
			}
			else {
				// There are some visible ids in the device viewer, report the invisible ids
				invisibleDeviceCountLabel.setText(NLS.bind(Messages.mmViewDeviceSomeDevicesMessage, invisibleDeviceCount));
			}
		}
		
		// If needed, create the select all and remove buttons
		if (isOwner) {
			Composite buttonArea = new Composite(contents, SWT.NONE);
			GridLayout buttonLayout = new GridLayout(2, false);
			buttonLayout.marginTop = 0;
			buttonLayout.marginBottom = 5;
			buttonLayout.marginWidth = 0;
			buttonArea.setLayout(buttonLayout);
			buttonArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			
			selectAll = new Button(buttonArea, SWT.CHECK);
			selectAll.setText(Messages.mmViewDevicesSelectDeselectAll);
			selectAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Programmatic setChecked fires no check-state event, so the listener added above
					// does not run here. That is why the remove button is updated by hand
					// afterwards. Redraw is suspended so the tree repaints once rather than once
					// per item.
					devicesViewer.getTree().setRedraw(false);
					TreeItem[] items = devicesViewer.getTree().getItems();
					for (int i = 0; i < items.length; i++) {
						items[i].setChecked(selectAll.getSelection());
					}
					devicesViewer.getTree().setRedraw(true);
					removeButton.setEnabled((((CheckboxTreeViewer)devicesViewer).getCheckedElements().length > 0));
				}
			});
			
			removeButton = new Button(buttonArea, SWT.PUSH);
			removeButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 1, 2));
			removeButton.setText(Messages.mmViewDevicesRemoveButton);
			// Nothing is checked yet because the input is set only at the end of createDialogArea,
			// so the button always starts disabled.
			removeButton.setEnabled((((CheckboxTreeViewer)devicesViewer).getCheckedElements().length > 0));
			removeButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					
					// First, provide the user the chance to cancel
					if (MessageDialog.openConfirm(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						Messages.confirmationDialogTitle, Messages.mmViewDevicesRemoveConfirmationMessage)) {
						
						// Create a list of devices that need to be removed
						Object[] elements = ((CheckboxTreeViewer)devicesViewer).getCheckedElements();
						removedDevices.clear();
						// Only Device elements are collected for removal.
						for (Object o : elements) {
							if (o instanceof Device) {
								removedDevices.add((Device)o);
							}
						}
						deviceService.removeDevicesFromMaintModeSchedule(schedule, removedDevices);
						progressDialog = new SimpleProgressDialog(getShell(), Messages.mmViewDevicesRemoveProgressMessages,
								Messages.mmViewDevicesRemoveProgressMessages, 2);
						progressDialog.open();
					}
				}
			});
		}
		
		// The input is set last, after the filter bar, columns and buttons exist, so getElements
		// fills the counts the filter bar shows.
		devicesViewer.setInput(devices);
		return contents;
	}
	
	private void syncSelectDeselectAll() {
		
		// If all items are checked, set the "select all" button selected
		boolean foundSelectedItem = true;
		// Only top-level items are read, which covers every row because the content provider
		// reports no children. Rows hidden by the filter are not in the tree, so "select all"
		// reflects only the visible rows.
		TreeItem[] treeItems = devicesViewer.getTree().getItems();
		if (treeItems.length > 0) {
			// Only check the items if there are items
			for (int i = 0; i < treeItems.length; i++) {
				if (!treeItems[i].getChecked()) {
					foundSelectedItem = false;
					break;
				}
			}
		}
		else {
			// If there are no items, then there are no selected items for sure
			foundSelectedItem = false;
		}
		selectAll.setSelection(foundSelectedItem);
		
	}
	
	/**
	 * Sets up the columns of the devices viewer.
	 */
	private void setupColumns() {
		
		columnsInfo = new ChooseDevicesColumnsInfo(devicesViewer);
		
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		
		// 1. Set up the label providers and sorters (note that they are saved locally, they
		//    cannot be retrieved from the columnsInfo at this time)
		TypeLabelProvider tlp = new TypeLabelProvider();
		tlp.setUseImageDecoration(false);
		// The label providers, sorters, titles and widths arrays are parallel, so index i in each
		// describes one column. They must keep the same length and order.
		ColumnLabelProvider[] clps = new ColumnLabelProvider[] {
			tlp,
			new HostnameLabelProvider(),
			new LabelLabelProvider(),
			new LocationLabelProvider(),
			new ModelLabelProvider(),
			new ParentDeviceLabelProvider()
		};
		
		AbstractInvertableViewerSorter[] aivs = new AbstractInvertableViewerSorter[] {
			new GenericTextSorter(clps[0]),
			new GenericHostnameSorter(clps[1]),
			new GenericTextSorter(clps[2]),
			new GenericTextSorter(clps[3]),
			new GenericTextSorter(clps[4]),
			new GenericTextSorter(clps[5])
		};
		
		String[] titles = new String[] {
			Messages.deviceColumnsInfoType,
			Messages.deviceColumnsInfoHostname,
			Messages.deviceColumnsInfoLabel,
			Messages.deviceColumnsInfoLocation,
			Messages.deviceColumnsInfoModel,
			Messages.deviceColumnsInfoParentDevice
		};
		
		int[] widths = new int[] {
			150,
			125,
			125,
			125,
			125,
			125
		};
		
		// 2. Create default columns (the first one always shows up)
		ColumnInfo addColumn = new ColumnInfo(titles[0], titles[0], widths[0], clps[0], aivs[0]);
		// The type column is forced to stay displayed, and the others can be hidden through the
		// column chooser.
		addColumn.setForceDisplay(true);
		columns.add(addColumn);
		for (int i = 1; i < clps.length; i++) {
			addColumn = new ColumnInfo(titles[i], titles[i], widths[i], clps[i], aivs[i]);
			addColumn.setForceDisplay(false);
			columns.add(addColumn);
		}

		// 3. Assign the device category and create custom property columns
		for (ColumnInfo modifyColumn : columns) {
			modifyColumn.setColumnCategory("com.obmenix.isxc.device.ui.devicecategory");
		}
		createCustomPropertyColumns(columns);
		
		// 4. Create the Columns object
		columnsInfo.createColumns(columns);

	}

	private void createCustomPropertyColumns(List<ColumnInfo> columns) {
	    ICustomPropertyService customPropertyService = 
			PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
	    Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
	    for (CustomPropertyKey customPropertyKey : customPropertyKeys) {
	    	createCustomPropertyColumn(customPropertyKey, columns);
	    }
	}

	private void createCustomPropertyColumn(CustomPropertyKey key, List<ColumnInfo> columns) {
		ColumnLabelProvider lp = new CustomPropertyLabelProvider(String.valueOf(key.getId()));
		// The column id combines the property name with the association type, while the visible
		// title is the property name alone. Custom property columns start disabled.
		ColumnInfo info = new ColumnInfo(key.getPropertyName() + ":" + ICustomPropertyColumn.AssociationType.DEVICE, //$NON-NLS-1$
				NLS.bind("{0}", key.getPropertyName()), 150, lp, //$NON-NLS-1$
				new GenericTextSorter(lp));
		info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category"); //$NON-NLS-1$
		info.setDefaultEnabled(false);
		columns.add(info);
	}
	
	/**
	 * Filter aware composite.  Fires a doFilterCompleteAction after a doFilter is completed.
	 */
	private class FilterAwareComposite extends Composite implements ICustomViewerFilterBarNotify {
		public FilterAwareComposite(Composite parent, int style) {
			super(parent, style);
		}

		public void doFilterCompleteAction() {
			// Only owners have the "select all" button.
			if (isOwner) {
				syncSelectDeselectAll();
			}
		}
	}

	/**
	 * Construct the Choose Devices columns info object.  This is a simple
	 * wrapper around a columns info object that specifies a hard-coded table
	 * id so the choose devices dialog can always maintain the columns
	 * that are chosen in it.
	 */
	private static class ChooseDevicesColumnsInfo extends ColumnsInfo 
	{
		/**
		 * A fixed key lets the chosen columns and their order be kept between openings of the
		 * dialog.
		 */
		private static final String DEVICES_COLUMN_ORDER_KEY = "CHOOSE_DEVICES_VIRTUAL_COLUMN_ORDER"; //$NON-NLS-1$
		public ChooseDevicesColumnsInfo(ColumnViewer viewer) {
			super(viewer, DEVICES_COLUMN_ORDER_KEY);
		}
	}

	/**
	 * Content provider for the devices
	 */
	private static class MaintenanceModeContentProvider extends BaseCountableTreeContentProvider {

		/**
		 * Only Device elements pass. updateData must run before filteredInput is read, because it
		 * produces the filtered list. Input that is not a collection yields null.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Collection<?>) {
				List<Object> supportedInput = new ArrayList<Object>();
				@SuppressWarnings("unchecked")
				Collection<Object> input = (Collection<Object>)inputElement;
				for (Object o : input) {
					if (o instanceof Device) {
						supportedInput.add(o);
					}
				}
				updateData(supportedInput);
				return filteredInput.toArray();
			}
			return null;
		}

		/**
		 * The tree is flat: devices never have children.
		 */
		public boolean hasChildren(Object element) {
			return false;
		}
	}

  /**
   * Don't need to be notified of this
   */
  public void maintenanceModeScheduleAdded(MaintModeScheduleEntry schedule) {
	}

  /**
   * Close the progress dialog, if needed.  In addition, update the set of devices
   * being displayed in this dialog.
   */
  public void maintenanceModeScheduleUpdated(final MaintModeScheduleEntry schedule) {
	  // The ids are compared null-safely, so two schedules without ids count as the same schedule.
	  // The list is rebuilt from the updated schedule on the UI thread (the call comes from the
	  // server's events), and the progress dialog opened by a removal is closed there.
	  if ((schedule.getId() == null) ? (this.schedule.getId() == null) : schedule.getId().equals(this.schedule.getId())) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				devices.clear();
				  
				Collection<nbVarVarID> ids = schedule.getDeviceIds();
				for (nbVarVarID id : ids) {
					Device device = deviceService.getDevice(id.getValue());
					if (device != null) {
						devices.add(deviceService.getDevice(id.getValue()));
					}
				}
				  
				// Refreshing reruns getElements, so the filter and counts see the rebuilt list.
				devicesViewer.refresh();
				if (progressDialog != null) {
				  progressDialog.close();
				}
			}
		});
	  }
  }

  /**
   * If this dialog's schedule is removed, then close the dialog.
   */
  public void maintenanceModeScheduleRemoved(MaintModeScheduleEntry schedule) {
	  if (Objects.equals(schedule.getId(), this.schedule.getId())) {
		  Display.getDefault().asyncExec(new Runnable() {
			  @Override
			  public void run() {
				  close();
			  }
		  });
	  }
  }

	/**
   * It is important to remove the listener when Close is selected.
   */
  public boolean close() {
	deviceService.removeMaintenanceModeScheduleListener(this);
	// The info icon is created only when some devices are hidden, hence the null check. SWT images
	// created by this code must be disposed by it.
	if (infoIcon != null) {
		infoIcon.dispose();
	}
	if (columnChooserIcon != null) {
		columnChooserIcon.dispose();
	}
	return super.close();
  }
}
