/*
 * Shows the device service's maintenance mode schedules in a virtual table with five text columns:
 * enter or exit, next fire time, device count, notes and owner. createPartControl registers the
 * view as a schedule listener, then builds the columns before wiring the Glazed Lists content
 * provider, because the filterator takes one label provider per column and filters on the same
 * text the cells show. Each listener callback moves to the UI thread and resets the viewer input
 * with a freshly fetched schedule list, and dispose unregisters the listener. The Delete key runs
 * the delete handler directly, a double-click opens the devices dialog for a schedule, and the
 * context menu offers an additions group for contributed actions.
 */
package com.obmenix.isxc.device.ui.views;

import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.commands.DeleteMaintenanceModeScheduleHandler;
import com.obmenix.isxc.device.ui.dialogs.ViewMaintenanceModeDevicesDialog;
import com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProvider;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.usergroups.model.IUserAndUserGroupsService;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.usergroup.IUser;
import com.obmenix.varlib.model.usergroup.User;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * The view that shows maintenance mode schedules
 * 
 * 
 */
public class MaintenanceModeSchedulesView extends ViewPart implements IMaintenanceModeScheduleListener
{
	/**
	 * Public identifier of this view, so other code can refer to it by id.
	 */
	public static final String ID = "com.obmenix.isxc.device.ui.views.maintenancemodeschedules";
	
	/**
	 * Help context bound to the parent composite in createPartControl, so F1 inside this view
	 * opens this topic.
	 */
	private static final String MAINTENANCE_MODE_CONTEXT_ID = "com.obmenix.isxc.device.ui.MaintenanceMode";
	
	/**
	 * Passed with the viewer to the ColumnsInfo superclass by MaintenanceModeSchedulesColumnsInfo.
	 */
	private static final String MAINTENANCE_MODE_COLUMN_ORDER = "MAINTENANCE_MODE_COLUMN_ORDER";
	
	/**
	 * Created in createPartControl, so setFocus and the listener runnables depend on that method
	 * having run first.
	 */
	private TableViewer mmSchedsViewer;
	
	/**
	 * Looked up once in createPartControl and used for the initial input, for every refresh and
	 * for removing the listener in dispose.
	 */
	private IDeviceService deviceService;
	
	// -----------------------------------------------------------------------------------------------
	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent)
	{
		// hook in F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, MAINTENANCE_MODE_CONTEXT_ID);
		
		deviceService =
			PlatformUI.getWorkbench().getService(IDeviceService.class);
		// Registering before the viewer exists is harmless here: every callback defers its work
		// with asyncExec, and createPartControl itself runs on the UI thread, so no queued
		// runnable can run before this method returns.
		deviceService.addMaintenanceModeScheduleListener(this);
		
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contents.setLayout(new GridLayout(1, false));
		
		// SWT.VIRTUAL lets rows be created lazily as they scroll into view; SWT.MULTI allows
		// several schedules to be selected at once.
		mmSchedsViewer =
			new TableViewer(contents, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION
				| SWT.BORDER | SWT.VIRTUAL);
		mmSchedsViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mmSchedsViewer.getTable().setHeaderVisible(true);
		
		// Must come before setupTextFilterator, which reads one label provider per existing table
		// column; with no columns yet the filterator would get an empty list and produce no filter
		// strings for any row.
		setupColumns();
		
		ColumnTextFilterator<MaintModeScheduleEntry> filterator =
			new ColumnTextFilterator<MaintModeScheduleEntry>();
		GlazedListsContentProvider<MaintModeScheduleEntry> mmSchedContentsProvider =
			new GlazedListsContentProvider<MaintModeScheduleEntry>(filterator);
		
		mmSchedsViewer.setContentProvider(mmSchedContentsProvider);
		
		setupTextFilterator(filterator);
		
		// The content provider was set first, so this list goes through the Glazed Lists provider
		// and its filterator.
		mmSchedsViewer.setInput(deviceService.getMaintenanceModeSchedules());
		
		addKeySupport();
		
		// Publishing the table as the site's selection provider makes the selected schedules part
		// of the workbench selection, which the delete path and contributed menu actions can read.
		getSite().setSelectionProvider(mmSchedsViewer);
		registerContextMenu();
		
		mmSchedsViewer.addDoubleClickListener(new IDoubleClickListener()
			{
			
				public void doubleClick(DoubleClickEvent event)
				{
					// Only the first selected element is used, so with several rows selected the
					// dialog shows just one schedule.
					MaintModeScheduleEntry selectedSched =
						(MaintModeScheduleEntry) ((IStructuredSelection) mmSchedsViewer
							.getSelection()).getFirstElement();
					
					ViewMaintenanceModeDevicesDialog dialog =
						new ViewMaintenanceModeDevicesDialog(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), selectedSched);
					dialog.open();
				}
			});
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * Sets the default focus to this view
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus()
	{
		mmSchedsViewer.getTable().setFocus();
	}
	
	// ------------------------------------------------------------------------------------------------
	
	private void addKeySupport()
	{
		mmSchedsViewer.getTable().addKeyListener(new KeyListener()
			{
			
				public void keyReleased(KeyEvent e)
				{
				}
				
				public void keyPressed(KeyEvent e)
				{
					// Plain Delete, or Shift+Delete, since Shift is not tested; Alt or Ctrl held
					// down with Delete is ignored.
					if ((e.keyCode == SWT.DEL) && ((e.stateMask & SWT.ALT) == 0)
						&& ((e.stateMask & SWT.CTRL) == 0))
					{
						IHandlerService handlerService =
							PlatformUI.getWorkbench().getService(
								IHandlerService.class);
						ICommandService commandService =
							PlatformUI.getWorkbench().getService(
								ICommandService.class);
						
						Command deleteScheduleCommand =
							commandService
								.getCommand("com.obmenix.isxc.device.ui.deletemaintenancemodeschedulehandler");
						
						// A fresh handler instance is executed directly with an event built from
						// the command and the current evaluation state, rather than going through
						// the command's registered handler.
						DeleteMaintenanceModeScheduleHandler deleteScheduleHandler =
							new DeleteMaintenanceModeScheduleHandler();
						
						// Empty parameter map and null trigger; the handler gets its context only
						// from the evaluation state.
						Map<String, String> parameters = new HashMap<String, String>();
						try
						{
							deleteScheduleHandler.execute(new ExecutionEvent(
								deleteScheduleCommand, parameters, null,
								handlerService.getCurrentState()));
						}
						catch (ExecutionException e1)
						{
							// ignore
						}
						
						// Reached whether or not execute threw an ExecutionException, since that
						// exception is caught and discarded above.
						deleteScheduleHandler.dispose();
					}
				}
			});
	}
	
	// ------------------------------------------------------------------------------------------------
	
	private void setupTextFilterator(ColumnTextFilterator<MaintModeScheduleEntry> filterator)
	{
		// Providers are collected in column index order, which is the order the filter strings
		// come out for each row; the cast holds because all five column providers extend
		// ColumnLabelProvider.
		int colcount = mmSchedsViewer.getTable().getColumnCount();
		List<ColumnLabelProvider> providers = new ArrayList<ColumnLabelProvider>(colcount);
		for (int i = 0; i < colcount; i++)
		{
			ColumnLabelProvider lp = (ColumnLabelProvider) mmSchedsViewer.getLabelProvider(i);
			providers.add(lp);
		}
		
		// The filterator appends rather than replaces, so calling this a second time would repeat
		// every provider.
		filterator.setLabelProviders(providers);
	}
	
	// ------------------------------------------------------------------------------------------------
	
	private void registerContextMenu()
	{
		MenuManager menuManager = new MenuManager();
		// The menu is emptied each time it opens, so the additions marker must be added again in
		// menuAboutToShow for contributed items to have a group to land in.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener()
			{
			
				public void menuAboutToShow(IMenuManager manager)
				{
					manager.add(new GroupMarker("additions"));
				}
			});
		Menu createContextMenu = menuManager.createContextMenu(mmSchedsViewer.getControl());
		mmSchedsViewer.getControl().setMenu(createContextMenu);
		// Registering with the viewer as selection provider lets other plug-ins contribute actions
		// that act on the selected schedules.
		getViewSite().registerContextMenu(menuManager, mmSchedsViewer);
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * Responsible for the set up of the maintenance mode schedule columns
	 */
	private void setupColumns()
	{
		// Binds the column setup to this viewer and to the column order key.
		ColumnsInfo columnsInfo = new MaintenanceModeSchedulesColumnsInfo(mmSchedsViewer);
		
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		
		MaintenanceModeScheduleTypeLabelProvider mmschedtypeLabelProvider = new MaintenanceModeScheduleTypeLabelProvider();
		// Each column gets a sorter built from the very provider instance that renders its cells;
		// widths are 225, 225, 150, 300 and 300 pixels in the order added.
		ColumnInfo addColumn = new ColumnInfo("mmschedtypeLabel",
			Messages.mmSchedulesViewTypeColumn, 225, mmschedtypeLabelProvider, new GenericTextSorter(
				mmschedtypeLabelProvider));
		columns.add(addColumn);
		
		MaintenanceModeScheduleTimeLabelProvider mmschedtimeLabelProvider = new MaintenanceModeScheduleTimeLabelProvider();
		addColumn =
			new ColumnInfo("mmschedtimeLabel", Messages.mmSchedulesViewTimeColumn, 225,
				mmschedtimeLabelProvider, new GenericTextSorter(mmschedtimeLabelProvider));
		columns.add(addColumn);
		
		MaintenanceModeSchedulDeviceCountLabelProvider mmschedDeviceCountLabelProvider = new MaintenanceModeSchedulDeviceCountLabelProvider();
		addColumn =
			new ColumnInfo("mmschedDeviceCount", Messages.mmSchedulesViewDeviceCountColumn, 150,
				mmschedDeviceCountLabelProvider, new GenericTextSorter(
					mmschedDeviceCountLabelProvider));
		columns.add(addColumn);
		
		MaintenanceModeSchedulCommentLabelProvider mmschedCommentLabelProvider = new MaintenanceModeSchedulCommentLabelProvider();
		addColumn =
			new ColumnInfo("mmschedComment", Messages.mmSchedulesViewCommentColumn, 300,
				mmschedCommentLabelProvider, new GenericTextSorter(mmschedCommentLabelProvider));
		columns.add(addColumn);
		
		MaintenanceModeScheduleOwnerLabelProvider mmschedOwnerLabelProvider = new MaintenanceModeScheduleOwnerLabelProvider();
		addColumn =
			new ColumnInfo("mmschedOwner", Messages.mmSchedulesViewOwnerColumn, 300,
				mmschedOwnerLabelProvider, new GenericTextSorter(mmschedOwnerLabelProvider));
		columns.add(addColumn);
		
		// The list order fixes the column indexes, which setupTextFilterator later walks.
		columnsInfo.createColumns(columns);
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * @see com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener#maintenanceModeScheduleAdded(com.netbotz.model.devices.MaintModeScheduleEntry)
	 */
	public void maintenanceModeScheduleAdded(MaintModeScheduleEntry schedule)
	{
		// The service may call from any thread, so the update is queued on the UI thread; the
		// whole list is fetched again and the passed schedule is not used.
		Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					mmSchedsViewer.setInput(deviceService.getMaintenanceModeSchedules());
				}
			});
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * @see com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener#maintenanceModeScheduleUpdated(com.netbotz.model.devices.MaintModeScheduleEntry)
	 */
	public void maintenanceModeScheduleUpdated(final MaintModeScheduleEntry schedule)
	{
		Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					// Same full refresh as for an added schedule; the updated entry is picked up
					// by refetching the list.
					mmSchedsViewer.setInput(deviceService.getMaintenanceModeSchedules());
				}
			});
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * @see com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener#maintenanceModeScheduleRemoved(com.netbotz.model.devices.MaintModeScheduleEntry)
	 */
	public void maintenanceModeScheduleRemoved(MaintModeScheduleEntry schedule)
	{
		Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					// Same full refresh, so the removed entry disappears because the new list no
					// longer holds it.
					mmSchedsViewer.setInput(deviceService.getMaintenanceModeSchedules());
				}
			});
	}
	
	// ------------------------------------------------------------------------------------------------
	
	@Override
	public void dispose()
	{
		// Done before super.dispose so the service stops calling back into a view whose table is
		// being disposed.
		deviceService.removeMaintenanceModeScheduleListener(this);
		super.dispose();
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * Column based TextFilterator for use with Glazed Lists. Simplifies implementation by creating on
	 * a per column basis instead of creating with a global content provider
	 * 
	 */
	public static class ColumnTextFilterator<E> implements TextFilterator<E>
	{
		/**
		 * Copy-on-write lets getFilterStrings iterate on one thread while setLabelProviders adds
		 * on another without a ConcurrentModificationException.
		 */
		private List<ColumnLabelProvider> providers = new CopyOnWriteArrayList<ColumnLabelProvider>();
		
		/**
		 * Adds one string per provider, in column order, so a text filter matches a row when any
		 * visible cell text matches; a null text is added as it is.
		 */
		public void getFilterStrings(List<String> baseList, E element)
		{
			for (ColumnLabelProvider provider : providers)
			{
				baseList.add(provider.getText(element));
			}
		}
		
		public void setLabelProviders(List<ColumnLabelProvider> providers)
		{
			this.providers.addAll(providers);
		}
	}
	
	// ------------------------------------------------------------------------------------------------
	
	public static class MaintenanceModeSchedulesColumnsInfo extends ColumnsInfo
	{
		public MaintenanceModeSchedulesColumnsInfo(ColumnViewer viewer)
		{
			// Every instance uses the same column order key, whatever viewer it is given.
			super(viewer, MAINTENANCE_MODE_COLUMN_ORDER);
		}
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * ColumnLabelProvider responsible for getting text string for type of maintenance mode schedule
	 * 
	 */
	public static class MaintenanceModeScheduleTypeLabelProvider extends ColumnLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element)
		{
			String text = null;
			
			if (element instanceof MaintModeScheduleEntry)
			{
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
				// A true state shows the enter message and false shows the exit message.
				text =
					sched.getMMState() ? Messages.mmSchedulesViewEnter : Messages.mmSchedulesViewExit;
			}
			
			return text;
		}
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * ColumnLabelProvider responsible for getting text string for time of maintenance mode schedule
	 * 
	 */
	public static class MaintenanceModeScheduleTimeLabelProvider extends ColumnLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element)
		{
			String text = null;
			
			if (element instanceof MaintModeScheduleEntry)
			{
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
				
				// A new formatter is made on every call, with a medium date, a short time and the
				// default locale.
				DateFormat df =
					DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
				
				// The zone name reflects whether daylight time is in effect at the fire time.
				TimeZone tz = TimeZone.getDefault();
				// Example: a schedule firing in July in a zone with summer time shows the daylight
				// zone name even when viewed in January, and a January fire time shows the
				// standard name.
				String timezone =
					tz.getDisplayName(tz.inDaylightTime(new Date(sched.getNextFireTime())), TimeZone.LONG,
						Locale.getDefault());
				
				// The millisecond value is boxed because DateFormat.format(Object) accepts a
				// Number and treats it as milliseconds since the epoch.
				text = df.format(Long.valueOf(sched.getNextFireTime())) + " " + timezone;
			}
			
			return text;
		}
	}
	
	// ------------------------------------------------------------------------------------------------
		
	/**
	 * ColumnLabelProvider responsible for getting text string for device count of maintenance mode
	 * schedule
	 * 
	 */
	public static class MaintenanceModeSchedulDeviceCountLabelProvider extends ColumnLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element)
		{
			String text = null;
			
			if (element instanceof MaintModeScheduleEntry)
			{
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
				
				// The count is the size of the schedule's device id list, shown as plain digits.
				text = String.valueOf(sched.getDeviceIds().size());
			}
			
			return text;
		}
	}
	
	/**
	 * ColumnLabelProvider responsible for getting text string for comment of maintenance mode schedule
	 * 
	 */
	public static class MaintenanceModeSchedulCommentLabelProvider extends ColumnLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element)
		{
			String text = null;
			
			if (element instanceof MaintModeScheduleEntry)
			{
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
				
				// Only CRLF pairs become spaces, so "a\r\nb" shows as "a b" while a lone \n or \r
				// stays in the text.
				text = sched.getNotes().replaceAll("\\r\\n", " ");
			}
			
			return text;
		}
	}
	
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * ColumnLabelProvider responsible for getting text string for owner maintenance mode schedule
	 * 
	 */
	public static class MaintenanceModeScheduleOwnerLabelProvider extends ColumnLabelProvider
	{
		/**
		 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element)
		{
			String text = null;
			
			if (element instanceof MaintModeScheduleEntry)
			{
				MaintModeScheduleEntry sched = (MaintModeScheduleEntry) element;
				
				String ownerId = sched.getEntryOwnerID();
				
				// The logged-in user decides both the admin branch and the ownership check.
				IUser user = ServerConnectionData.getInstance().getUser();
				
				// Admins see real usernames looked up from the user service; everyone else sees
				// only a "you" or "another user" message.
				if (user.isAdmin())
				{
					IUserAndUserGroupsService userService =
						PlatformUI.getWorkbench().getService(
							IUserAndUserGroupsService.class);
					List<User> users = userService.getUsers();
					for (User u : users)
					{
						// The loop runs through every user without stopping, so the last id match
						// wins; a non-numeric owner id makes Integer.valueOf throw
						// NumberFormatException, and no match leaves the text null.
						if (ownerId != null && u.getUserId().equals(Integer.valueOf(ownerId)))
						{
							text = u.getUsername();
						}
						else if (ownerId == null)
						{
							// A schedule with no owner id is shown as the current admin's own
							// name, but only if the user list is not empty.
							text = user.getUsername();
						}
					}
				}
				else
				{
					// The user is never an admin in this branch, so the result rests on the id
					// check alone; a null owner id counts as another user.
					boolean isOwner = user.isAdmin() || 
						(ownerId != null &&
						user.getUserId().equals(Integer.valueOf(ownerId)));
					text =
						isOwner ? Messages.mmSchedulesViewOwnerYou : Messages.mmSchedulesViewOwnerAnotherUser;
				}
			}
			
			return text;
		}
	}

	// ------------------------------------------------------------------------------------------------
}
