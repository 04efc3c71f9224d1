/*
 * Shows the saved discovery entries as a sortable, single-level table inside a tree widget, with
 * one row per entry and seven text columns. The entries are loaded once into a map keyed by entry
 * id, and the viewer's input is that map's live values view, so adding or removing map entries
 * shows up after a viewer refresh. Discovery events from the shared event channel are applied to
 * the map on the display thread, and license events open an information dialog. Double-click opens
 * the edit handler, the Delete key runs the delete handler, and the view registers its context
 * menu and selection provider with the workbench site.
 */
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.commands.DeleteDiscoveryHandler;
import com.obmenix.isxc.device.ui.commands.EditDiscoveryHandler;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryRangeLabelProvider;
import com.obmenix.isxc.device.ui.internal.labelproviders.DiscoveryTypeLabelProvider;
import com.obmenix.isxc.device.ui.propertyTesters.IsDiscoverySelectedPropertyTester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.usergroups.model.IUserAndUserGroupsService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.usergroup.IUser;
import com.obmenix.varlib.model.usergroup.User;
import com.ibm.icu.text.DateFormat;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.job.JobState;
import com.netbotz.model.common.SchedulerEvent;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.DiscoveryEvent;
import com.netbotz.xfer.events.LicenseDiscoveryEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Subscribes itself to the event channel in createPartControl and unsubscribes in dispose, so
 * events only reach it while its controls exist.
 */
public class RecentDiscoveriesView extends ViewPart implements
                                                   EventChannelListener
{

   public static final String ID = "com.obmenix.isxc.device.ui.views.recentdiscoveriesview";

   private TreeViewer viewer;

   /**
    * Holds the saved entries by id; the viewer input is this map's values() view, so put and
    * remove change what the next refresh shows without calling setInput again.
    */
   private Map<String, DiscoveryEntry> entries;

   private IUserAndUserGroupsService userService;
   
   private IDeviceGroupService deviceGroupService;

   /**
    * Fetches both services before any label provider can run, because the created-by and
    * destination-group columns read them while rendering rows.
    */
   @Override
   public void createPartControl(Composite parent) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.device.ui.RecentDiscoveriesViewContextId");
      userService = PlatformUI.getWorkbench().getService(IUserAndUserGroupsService.class);
      deviceGroupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class); 
      
      // MULTI lets several rows be selected at once, which matters because the open listener below
      // only edits when exactly one row is selected.
      Tree discoveryTree = new Tree(parent, SWT.FULL_SELECTION | SWT.MULTI);
      discoveryTree.setHeaderVisible(true);
      viewer = new TreeViewer(discoveryTree);
      viewer.setContentProvider(new DiscoveryContentProvider());
      viewer.getTree().setData("name", "discoveries"); //$NON-NLS-1$ //$NON-NLS-2$

      viewer.addOpenListener(new IOpenListener() {

         @Override
         public void open(OpenEvent event) {
            // Invoked Edit Discovery dialog here on a double click.
            EditDiscoveryHandler editHandler = new EditDiscoveryHandler();
            try {
               // The selection must be structured, hold one element, and pass the property
               // tester's isDiscoverySelected test; any other selection makes the double-click do
               // nothing.
               if ((viewer.getSelection() instanceof StructuredSelection)
                        && (((StructuredSelection) viewer.getSelection()).size() == 1)
                        && ((new IsDiscoverySelectedPropertyTester()).test(viewer.getSelection(), "isDiscoverySelected", null, null))) {
                  editHandler.execute(new ExecutionEvent());
               }
            }
            catch (ExecutionException e) {
               // We shouldn't get this, so don't handle it
            }
            // Runs whether or not execute was reached or threw, so each double-click creates and
            // disposes its own handler.
            editHandler.dispose();
         }
      });
      // Only the Delete key with neither Ctrl nor Alt held runs the handler; Shift+Delete still
      // counts, and the handler is given an empty ExecutionEvent.
      viewer.getTree().addKeyListener(new KeyListener() {

         @Override
         public void keyPressed(KeyEvent e) {
            // If it is delete, invoke the Delete Discovery handler.
            if (e.keyCode == SWT.DEL && (e.stateMask & SWT.CTRL) == 0 && (e.stateMask & SWT.ALT) == 0) {
               DeleteDiscoveryHandler deleteHandler = new DeleteDiscoveryHandler();
               try {
                  deleteHandler.execute(new ExecutionEvent());
               }
               catch (ExecutionException e1) {
                  // ignore exception, we shouldn't get this exception
               }
               deleteHandler.dispose();
            }
         }

         @Override
         public void keyReleased(KeyEvent e) {
            // do nothing              
         }
      });

      // define column headers and corresponding label providers
      String[] titles = new String[] { Messages.discoveryIpColumnHeader,
                                      Messages.discoveryScheduleColumnHeader,
                                      Messages.discoveryTypeColumnHeader,
                                      Messages.discoveryActivityColumnHeader,
                                      Messages.discoveryLastRunColumnHeader,
                                      Messages.discoveryDestinationGroup,
                                      Messages.discoveryCreatedByHeader };
      // Pixel widths, matched by index to titles, clps and sorters, so all four arrays must keep
      // the same length and order.
      int[] widths = new int[] { 120, 90, 120, 90, 90, 150, 150 };
      ColumnLabelProvider[] clps = new ColumnLabelProvider[] { new DiscoveryRangeLabelProvider(),
                                                              new ScheduleLabelProvider(),
                                                              new DiscoveryTypeLabelProvider(),
                                                              new ActiveLabelProvider(),
                                                              new LastRunLabelProvider(),
                                                              new DestinationGroupLabelProvider(),
                                                              new CreatedByLabelProvider() };
      // The first column sorts as hostnames and the Last Run column compares raw dates rather than
      // the formatted text; the other columns sort by their label text.
      AbstractInvertableViewerSorter[] sorters = new AbstractInvertableViewerSorter[] { new GenericHostnameSorter(clps[0]),
                                                                                      new GenericTextSorter(clps[1]),
                                                                                      new GenericTextSorter(clps[2]),
                                                                                      new GenericTextSorter(clps[3]),
                                                                                      new LastRunTimeSorter(),
                                                                                      new GenericTextSorter(clps[5]),
                                                                                      new GenericTextSorter(clps[6]) };

      // loop through columns and add them to the view/sorters
      for (int i = 0; i < clps.length; i++) {
         ColumnLabelProvider columnLabelProvider = clps[i];
         String title = titles[i];

         TreeViewerColumn tvc = new TreeViewerColumn(viewer, SWT.LEFT);
         tvc.setLabelProvider(columnLabelProvider);
         tvc.getColumn().setText(title);
         tvc.getColumn().setWidth(widths[i]);


         // Each listener ties one column header to its sorter, starting in the SWT.DOWN direction.
         TreeSortSelectionListener tssl = new TreeSortSelectionListener(viewer,
                                                                           tvc.getColumn(),
                                                                           sorters[i],
                                                                           SWT.DOWN,
                                                                           false);
         // Only the first (range) column is made the active sort column when the view opens.
         if (i == 0) {
            tssl.chooseColumnForSorting();
         }
      }

      // The map is filled before setInput and before subscribing, so events that arrive afterwards
      // update a map that already exists.
      entries = getDiscoveryEntries();
      viewer.setInput(entries.values());
      EventChannel.getInstance().subscribe(this);
      // Publishing the viewer as the site's selection provider is what lets the edit and delete
      // handlers and the property tester see the chosen rows.
      getSite().setSelectionProvider(viewer);

      registerContextMenu();
   }

   /**
    * Builds the right-click menu fresh each time it opens and registers it with the view site so
    * menu contributions can be added against this viewer.
    */
   private void registerContextMenu() {
      MenuManager menuManager = new MenuManager();
      // Clearing all items before showing keeps markers from piling up, since the listener re-adds
      // the marker on every opening.
      menuManager.setRemoveAllWhenShown(true);
      menuManager.addMenuListener(new IMenuListener()
      {
         @Override
         public void menuAboutToShow(IMenuManager manager) {
            // Only a marker is added here; contributions placed at it decide their own visibility.
            manager.add(new GroupMarker("additions"));
         }
      });
      Menu createContextMenu = menuManager.createContextMenu(viewer.getControl());
      viewer.getControl().setMenu(createContextMenu);
      this.getViewSite().registerContextMenu(menuManager, viewer);
   }

   @Override
   public void setFocus() {
      viewer.getTree().setFocus();
   }

   @Override
   public void dispose() {
      // Unsubscribes before the parent dispose so no later event posts work against a disposed
      // view.
      EventChannel.getInstance().unsubscribe(this);
      super.dispose();
   }

   /**
    * Treats any Collection input as the list of rows and returns null for everything else, which
    * makes each DiscoveryEntry a leaf.
    */
   private static class DiscoveryContentProvider implements
                                                ITreeContentProvider
   {

      @Override
      public Object[] getChildren(Object parentElement) {
         // Children are asked for DiscoveryEntry objects, which are not collections, so this gives
         // null and rows never expand.
         return getElements(parentElement);
      }

      @Override
      public Object getParent(Object element) {
         return null;
      }

      /**
       * For a row element getElements returns null, so this is false and no expand arrow is drawn.
       */
      @Override
      public boolean hasChildren(Object element) {
         // this tree is shallow; no need to expand nodes
         return (getElements(element) != null) && (getElements(element).length > 0);
      }

      @Override
      public Object[] getElements(Object inputElement) {
         Object[] elements = null;
         // input element must be a collection of stuff
         if (inputElement instanceof Collection) {
            // Copies the collection into an array at call time, so each refresh reads the map's
            // current contents.
            elements = ((Collection<?>) inputElement).toArray();
         }
         return elements;
      }

      @Override
      public void dispose() {
         // nothing to dispose.
      }

      @Override
      public void inputChanged(Viewer viewer,
                               Object oldInput,
                               Object newInput) {
         // nothing to change
      }
   }

   /**
    * Shows Messages.never until the entry has a last-run date, then formats it with the ICU
    * default date-time format for the current locale.
    */
   private static class LastRunLabelProvider extends ColumnLabelProvider
   {

      @Override
      public String getText(Object element) {

         String text = Messages.never;

         if ((element instanceof DiscoveryEntry)
             && (((DiscoveryEntry) element).getLastRun() != null)) {
            DateFormat df = DateFormat.getDateTimeInstance();
            text = df.format(((DiscoveryEntry) element).getLastRun());
         }
         return text;
      }
   }
   
   /**
    * Resolves an entry's owner id to a display name, falling back to the server admin label when
    * there is no owner id.
    */
   private class CreatedByLabelProvider extends ColumnLabelProvider
   {

      @Override
      public String getText(Object element) {
         String text = Messages.serverAdmin;
         // Non-entry elements and entries without an owner id both get the server admin text.
         if (!(element instanceof DiscoveryEntry) || (((DiscoveryEntry) element).getEntryOwnerID() == null)) {
            return text;
         }

         DiscoveryEntry de = (DiscoveryEntry) element;
         // The stored owner name is only a default; a matching user found below replaces it.
         String owner = de.getEntryOwnerName();
         if (owner != null && !owner.isEmpty()) {
            text = owner;
         }
         owner = de.getEntryOwnerID();
         IUser cu = ServerConnectionData.getInstance().getUser();
         // When the owner id equals the logged-in user's id as text, that user's username is used,
         // or their full name if the username is null or empty.
         if (cu != null && cu.getUserId() != null && owner.equals(cu.getUserId().toString())) {
            text = cu.getUsername();
            if (text == null || text.isEmpty()) {
               text = cu.getFullName();
            }
         } else {
            //User for discovery entry is different than current user
            List<User> users = userService.getUsers();
            // Scans the service's user list for the first matching id; with no match the text
            // stays the stored owner name, or server admin if that name was empty.
            if (users != null) {
               for (User user : users) {
                  if (user.getUserId() != null && owner.equals(user.getUserId().toString())) {
                     text = user.getUsername();
                     if (text != null && !text.isEmpty()) {
                        break;
                     }
                     // Reached only when the matched user's username is null or empty, so the full
                     // name is used instead.
                     text = user.getFullName();
                     break;
                  }
               }
            }
         }

         return text;
      }
   }
   
   /**
    * Looks up the entry's device group by id through the group service and shows its label.
    */
   private class DestinationGroupLabelProvider extends ColumnLabelProvider
   {

      @Override
      public String getText(Object element) {
         // Entries without a group id show the default group name.
         String text = Messages.discoveryDefaultGroupName;
         if (!(element instanceof DiscoveryEntry) || (((DiscoveryEntry) element).getDeviceGroupID() == null)) {
            return text;
         }

         Collection<String> ids = new ArrayList<String>();
         ids.add(((DiscoveryEntry) element).getDeviceGroupID());
         // The lookup takes a collection, so the single id is wrapped in a one-element list.
         Collection<DeviceGroup> groups = deviceGroupService.getGroups(ids);
         if (!groups.isEmpty()) {
            for (DeviceGroup group: groups) {
               // Returns the label of the first group the service gives back.
               return group.getLabel();
            }
         } else {
            // A group id that the service cannot resolve shows Messages.unknown rather than the
            // default name.
            text = Messages.unknown;
         }
         
         return text;
      }
   }

   /**
    * Orders rows by last-run time, with entries that never ran ranked below all that did, so they
    * come first in an ascending sort.
    */
   private static class LastRunTimeSorter extends AbstractInvertableViewerSorter
   {

      @Override
      public int compare(Viewer viewer,
                         Object e1,
                         Object e2) {
         if ((e1 instanceof DiscoveryEntry) && (e2 instanceof DiscoveryEntry)) {
            DiscoveryEntry p1 = (DiscoveryEntry) e1;
            DiscoveryEntry p2 = (DiscoveryEntry) e2;

            // Both null counts as equal; null against a date returns -1 or 1, so never-run rows
            // group together at one end.
            if ((p1.getLastRun() == null) && (p2.getLastRun() == null)) {
               return 0;
            }
            if ((p1.getLastRun() == null) && (p2.getLastRun() != null)) {
               return -1;
            }
            if ((p1.getLastRun() != null) && (p2.getLastRun() == null)) {
               return 1;
            }
            // Example: last runs at 1000 ms and 400 ms give a difference of 600, which is
            // positive, so the first row sorts after the second.
            Long difference = p1.getLastRun().getTime() - p2.getLastRun().getTime();
            if (difference == 0) {
               return 0;
            }
            else if (difference > 0) {
               return 1;
            }
            else if (difference < 0) {
               return -1;
            }
         }
         // Elements that are not both DiscoveryEntry objects are treated as equal.
         return 0;
      }
   }

   /**
    * Shows whether the entry is enabled as Messages.yes or Messages.no, and null text for
    * non-entry elements.
    */
   private static class ScheduleLabelProvider extends ColumnLabelProvider
   {

      @Override
      public String getText(Object element) {
         String text = null;

         if (element instanceof DiscoveryEntry) {
            text = ((DiscoveryEntry) element).isEnabled() ? Messages.yes : Messages.no;
         }
         return text;
      }
   }

   /**
    * Maps the entry's job state to one status word, testing done, waiting, running, then cancelled
    * in that order.
    */
   private static class ActiveLabelProvider extends ColumnLabelProvider
   {

      @Override
      public String getText(Object element) {
         String text = null;

         if (element instanceof DiscoveryEntry) {
            JobState state = ((DiscoveryEntry) element).getJobState();

            // The first test that matches wins, so a state reporting more than one of these is
            // labelled by the earliest; if none match it shows idle.
            if (state.isDone()) {
               text = Messages.done;
            }
            else if (state.isWaiting()) {
               text = Messages.waiting;
            }
            else if (state.isRunning()) {
               text = Messages.running;
            }
            else if (state.isCancelled()) {
               text = Messages.canceled;
            }
            else {
               text = Messages.idle;
            }
         }
         return text;
      }
   }

   /**
    * Builds a fresh map from the discovery service, keyed by entry id.
    */
   protected Map<String, DiscoveryEntry> getDiscoveryEntries() {
      Map<String, DiscoveryEntry> entryMap = new HashMap<String, DiscoveryEntry>();

      IDeviceDiscoveryService discoveryService = PlatformUI.getWorkbench()
               .getService(IDeviceDiscoveryService.class);

      Collection<DiscoveryEntry> discoveryEntries = discoveryService.getDiscoveryEntries();
      // A null result from the service gives an empty map, so the view opens with no rows.
      if (discoveryEntries != null) {
         for (DiscoveryEntry discEntry : discoveryEntries) {
            // Entries sharing an id collapse to one row, and the last one put wins.
            entryMap.put(discEntry.getId(), discEntry);
         }
      }

      return entryMap;
   }

   /**
    * Receives every event published on the channel; events of any other type are ignored.
    */
   @Override
   public void handleEvent(EventObject event) {
      if (event instanceof DiscoveryEvent) {
         handleEventChannel((DiscoveryEvent) event);
      }
      else if (event instanceof LicenseDiscoveryEvent) {
         // Tell the user that the license limit prevented new discovery entries.
         final LicenseDiscoveryEvent lde = (LicenseDiscoveryEvent) event;
         handleEventChannel(lde);
      }
   }

   /**
    * Shows the license-limit dialog on the display thread, with the total license count passed
    * into the message text.
    */
   private void handleEventChannel(final LicenseDiscoveryEvent lde) {
      Display.getDefault().asyncExec(new Runnable()
      {
         @Override
         public void run() {
            // A total of exactly 5 picks vmLicenseExceededMessage, and any other total picks
            // licenseExceededMessage; the title is the same for both.
            if (lde.getTotalLicenses() == 5) {

               MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                             Messages.licenseExceededTitle,
                                             MessageFormat.format(Messages.vmLicenseExceededMessage,
                                                                  lde.getTotalLicenses()));
            }
            else {
               MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                             Messages.licenseExceededTitle,
                                             MessageFormat.format(Messages.licenseExceededMessage,
                                                                  lde.getTotalLicenses()));
            }
         }
      });
   }

   /**
    * Applies create, update and state changes as a put into the map and deletes as a remove, each
    * posted with asyncExec so the map and viewer change on the display thread.
    */
   private void handleEventChannel(DiscoveryEvent event) {
      final SchedulerEvent.Type type = event.getType();
      final DiscoveryEntry entry = event.getEntry();

      if ((entry == null) || !entry.isSavedDiscovery()) {
         // only saved discoveries are shown in this view
         return;
      }

      // CREATE, UPDATE and STATE all share one path because each replaces the stored entry under
      // its id with the event's copy.
      if (SchedulerEvent.Type.CREATE.equals(type)
          || SchedulerEvent.Type.UPDATE.equals(type)
          || SchedulerEvent.Type.STATE.equals(type)) {
         Display.getDefault().asyncExec(new Runnable()
         {
            @Override
            public void run() {
               // Put also covers entries first seen through the event, so a new saved discovery
               // appears without reloading from the service.
               entries.put(entry.getId(), entry);

               if ((viewer != null) && !viewer.getControl().isDisposed()) {
                  viewer.refresh();
               }

               if (SchedulerEvent.Type.STATE.equals(type)) {
                  // clear the selection and set it back so selection listeners are notified again
                  ISelection sel = viewer.getSelection();
                  // The selection is cleared and set back only for state changes, so listeners
                  // such as handler enablement read the new job state of the same rows.
                  viewer.setSelection(null);
                  viewer.setSelection(sel);
               }
            }
         });
      }
      else if (SchedulerEvent.Type.DELETE.equals(type)) {
         // Other event types, neither change nor delete, leave the map and viewer untouched.
         Display.getDefault().asyncExec(new Runnable()
         {
            @Override
            public void run() {
               // Removing the id drops the row on the next refresh; an id that is not in the map
               // leaves the map unchanged.
               entries.remove(entry.getId());

               // The refresh is skipped once the tree is disposed, but the map is still updated.
               if ((viewer != null) && !viewer.getControl().isDisposed()) {
                  viewer.refresh();
               }
            }
         });
      }
   }

}
