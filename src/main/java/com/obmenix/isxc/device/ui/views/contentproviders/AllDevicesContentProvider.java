/*
 * Supplies a JFace tree viewer with devices, nesting a device under its parent Bot when that Bot
 * is also in the root collection. Setting the comparator, text filter or status filter calls
 * dataChanged, which rebuilds filteredInput from the current input, sorts it and reports counts to
 * change listeners. When the viewer asks for the root's children, getChildren takes the collection
 * as the new input, refilters, groups devices under their parents, caps the rows at the device
 * limit and updates the items-shown label. A Bot's children are taken from the same filtered list.
 * countingItems guards the two counts that the label reads.
 */
package com.obmenix.isxc.device.ui.views.contentproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.views.AllDevicesView;
import com.obmenix.isxc.widgetutils.views.IChangeListener;
import com.obmenix.isxc.widgetutils.views.ICountableContentProvider;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class AllDevicesContentProvider implements ITreeContentProvider, ICountableContentProvider
{
    private final IDeviceService deviceService;
    private final TreeViewer     treeViewer;
    /**
     * Devices from input that pass both filters, sorted when a comparator is set. refilter clears
     * and refills this list, so the collection returned by getFilteredData is this same list.
     */
    private final List<Device>   filteredInput;
    private Collection<Device>   input;
    private Comparator<Device>   comparator;
    private IFilter              textFilter;
    private Label                itemsShownLabel;
    /**
     * Maximum number of root rows that getChildren returns and the largest shown count the label
     * uses.
     */
    private int                  deviceLimit;
    /**
     * Root rows found by the last root getChildren call, before the cap is applied.
     */
    private int                  itemCount                            = 0;
    /**
     * Input devices, filtered or not, that have no parent Bot inside the root collection. The
     * label uses this as its total.
     */
    private int                  topLevelItemCount;
    private ViewerFilter         statusFilter;
    private final Object         countingItems                        = new Object();
    private final List<IChangeListener> changeListeners               = new ArrayList<IChangeListener>();

    /**
     * Initialize the AllDevicesContentProvider
     * @param deviceService
     *      The device service that the devices will be retrieved from
     * @param viewer
     *            The TreeViewer that is contains the AllDevicesContentProvider
     * @param itemsShownLabel
     *            The Label to update to display number of items shown
     */
    public AllDevicesContentProvider(
        final IDeviceService deviceService,
        final TreeViewer viewer,
        final Label itemsShownLabel)
    {
        this.deviceService = deviceService;
        this.treeViewer = viewer;
        this.filteredInput = new ArrayList<Device>();
        this.itemsShownLabel = itemsShownLabel;

        // A stored 0 falls back to the view default. getInt also returns 0 when neither a value
        // nor a default is set.
        final IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
        this.deviceLimit = prefStore.getInt(AllDevicesView.DEVICES_VIEW_DEVICE_LIMIT);
        if (this.deviceLimit == 0)
        {
            this.deviceLimit = AllDevicesView.DEFAULT_DEVICE_VIEW_LIMIT;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren(final Object parentElement) 
    {
        Object[] children = null;
        if (parentElement instanceof Collection) 
        {
            @SuppressWarnings("unchecked")
            final Collection<Device> devices = (Collection<Device>) parentElement;
            // The root element becomes the input, so each root request refilters against the
            // collection that the viewer actually holds.
            this.input = devices;
            this.dataChanged();
            final List<Device> rootChildren = new ArrayList<Device>();
            // Example: the input is {B, P1, P2, X}, where P1 and P2 belong to Bot B, and the
            // filter keeps only {P1, X}. P1 brings B in once because B is not in filteredInput,
            // and X is added as itself, so the rows are [B, X].
            for (Device device : this.filteredInput) 
            {
                Bot parent = null;
                if(device.getBotId() != null)
                {
                    parent = (Bot) deviceService.getDeviceMap().get(device.getBotId());
                }
                if (parent != null && devices.contains(parent)) 
                {
                    if (!this.filteredInput.contains(parent) && !rootChildren.contains(parent)) 
                    {
                        rootChildren.add(parent);
                    }
                    continue;
                }
                rootChildren.add(device);
            }
            
            // Keeps filteredInput order and cuts at the limit. For example, 250 rows with a limit
            // of 200 returns the first 200.
            if(rootChildren.size() < this.deviceLimit)
            {
                children = rootChildren.toArray();
            }
            else
            {
                children = rootChildren.subList(0, this.deviceLimit).toArray();
            }

            // Counts over the whole input, not the filtered list, so the total ignores the
            // filters. For example, {B, P1, P2, X} gives 2, for B and X.
            synchronized (countingItems) 
            {
                topLevelItemCount = 0;

                for (Device device : this.input) 
                {
                    Bot parent = null;
                    if(device.getBotId() != null)
                    {
                        parent = (Bot) deviceService.getDeviceMap().get(device.getBotId());
                    }
                    
                    if (parent == null) 
                    {
                        topLevelItemCount = topLevelItemCount + 1;
                        continue;
                    }
                    
                    if (!devices.contains(parent)) 
                    {
                        topLevelItemCount = topLevelItemCount + 1;
                    }
                }
            }
            // Stores the uncapped row count. updateLabel applies the limit when it shows the
            // number.
            this.itemCount = rootChildren.size();
            this.updateLabel();
        } 
        else if (parentElement instanceof Bot) 
        {
            // A Bot's children keep the device service's order rather than the comparator's order,
            // and only those that passed the filters are kept.
            final List<Device> filteredChildDevices = new ArrayList<Device>();
            final List<Device> tempDevices = this.deviceService.getChildren((Bot) parentElement);
            
            for(Device device : tempDevices)
            {
                if(this.filteredInput.contains(device))
                {
                    filteredChildDevices.add(device);
                }
            }
            children = filteredChildDevices.toArray();
        }

        // Any other element gives null, which hasChildren reads as no children.
        return children;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public Object getParent(final Object element) 
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    @Override
    public boolean hasChildren(final Object element) 
    {
        // Delegates to getChildren. For the root collection, this reruns the refilter and label
        // update as a side effect.
        return this.getChildren(element) != null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(final Object inputElement) 
    {
        return getChildren(inputElement);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    @Override
    public void dispose() 
    {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
     * java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void inputChanged(
        final Viewer viewer,
        final Object oldInput,
        final Object newInput) 
    {
        // Reads the input from the tree viewer rather than from newInput. refresh then makes the
        // viewer call getElements, which refilters.
        this.input = (Collection<Device>) this.treeViewer.getInput();
        this.treeViewer.refresh();
    }

    @Override
    public void setViewerLimit(final int limit) 
    {
        // Only stores the limit. It takes effect on the next root getChildren call.
        this.deviceLimit = limit;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setComparator(final Comparator<?> comparator) 
    {
        this.comparator = (Comparator<Device>) comparator;
        this.dataChanged();
    }

    @Override
    public void setTextFilter(final IFilter filter) 
    {
        this.textFilter = filter;
        this.dataChanged();
    }

    /**
     * Set the Status Filter used for this Provider
     * @param filter
     *            The filter to set
     */
    public void setStatusFilter(final ViewerFilter filter) 
    {
        this.statusFilter = filter;
        this.dataChanged();
    }

    /**
     * Used to refilter the provider when the filters change.
     */
    private void refilter() 
    {
        this.filteredInput.clear();
        if (this.input != null) 
        {
            for (Device device : this.input) 
            {
                // A device is kept only if each filter that is set selects it. The status filter
                // gets a null viewer and parent, so it has to decide from the element alone.
                if ((this.textFilter != null && !this.textFilter.select(device)) || (this.statusFilter != null && !this.statusFilter
                    .select(null, null, device))) 
                {
                    continue;
                }
                this.filteredInput.add(device);
            }
        }
    }

    /**
     * Used to notify the Provider that the Model Data has changed.
     */
    private void dataChanged() 
    {
        // With no input yet, nothing is filtered and listeners are not told.
        if (this.input != null) 
        {
            this.refilter();
            if (this.comparator != null) 
            {
                Collections.sort(this.filteredInput, this.comparator);
            }
            this.fireChangeListeners();
        }
    }

    @Override
    public void setLabel(final Label l) 
    {
        this.itemsShownLabel = l;
    }

    public void updateLabel() 
    {
        if (!this.itemsShownLabel.isDisposed()) 
        {
            synchronized (this.countingItems) 
            {
                // The total shown is the larger of the two counts. For example, itemCount 5,
                // topLevelItemCount 8 and limit 200 give (5, 8). itemCount 250, topLevelItemCount
                // 240 and limit 200 give (200, 250).
                int denominator = this.topLevelItemCount;

                if (this.itemCount > this.topLevelItemCount) 
                {
                    denominator = this.itemCount;
                }

                if (this.itemCount < this.deviceLimit) 
                {
                    this.itemsShownLabel.setText(NLS.bind(
                        Messages.allDevicesItemsShown, 
                        new Object[] {this.itemCount, denominator}));
                } 
                else 
                {
                    this.itemsShownLabel.setText(NLS.bind(
                        Messages.allDevicesItemsShown,
                        new Object[] {this.deviceLimit, denominator}));
                }
            }

            // Lays out the label's parent so the label can resize to fit its new text.
            this.itemsShownLabel.getParent().layout();
        }
    }

    @Override
    public void addChangeListener(final IChangeListener listener) 
    {
        if (listener != null) 
        {
            this.changeListeners.add(listener);
        }
    }

    @Override
    public Collection<Device> getFilteredData() 
    {
        return this.filteredInput;
    }

    /**
     * Notify all change listeners that the data has changed.
     */
    private void fireChangeListeners()
    {
        for (final IChangeListener change : changeListeners)
        {
            // Passes the filtered size, then the input size for both remaining arguments.
            change.countChanged(this.filteredInput.size(), this.input.size(), this.input.size());
        }
    }
}
