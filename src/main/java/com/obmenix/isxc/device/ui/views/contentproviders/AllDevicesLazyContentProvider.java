/*
 * Feeds a virtual JFace tree, which asks for rows by index as they come into view. The provider
 * keeps its own copy of the device list. Adding, updating or removing devices, and changing the
 * filter or comparator, all end in dataChanged. dataChanged filters the list, works out the
 * top-level rows, sorts both lists, sets the tree's item count and clears the rows. The viewer
 * then calls updateElement to map each index under the root or a Bot to a device, and
 * updateChildCount to set each Bot's child count. Child counts include only filtered children when
 * isListFiltered is set.
 */
package com.obmenix.isxc.device.ui.views.contentproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

/**
 * An ILazyTreeContentProvider that supplies Devices to a TreeViewer, showing Pods under their parent Bots.
 */
public class AllDevicesLazyContentProvider implements ILazyTreeContentProvider 
{
    /**
     * The provider's own copy of the viewer input, changed by addDevice, updateDevices and
     * removeDevices.
     */
    private List<Device>       input;
    private final List<Device> filteredInput;
    private final TreeViewer   treeViewer;
    private Comparator<Device> comparator;
    private IFilter            filter;
    private final IDeviceService   deviceService;
    /**
     * Rows shown directly under the root, rebuilt by every dataChanged call and indexed by
     * updateElement.
     */
    private List<Device>       topLevelItems;
    /**
     * True when the last refilter dropped at least one device. This makes the child counts and
     * child lists use filteredInput.
     */
    private boolean            isListFiltered;

    /**
     * Creates a new instance of the AllDevicesLazyContentProvider.
     * @param treeViewer
     *            The TreeViewer that will use the AllDevicesLazyContentProvider
     */
    public AllDevicesLazyContentProvider(final TreeViewer treeViewer) 
    {
        this.treeViewer = treeViewer;
        this.deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
        this.filteredInput = new ArrayList<Device>();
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
        // Copies the list, so later add, update and remove calls change this provider's list and
        // not the viewer's input. A non-List input keeps the previous copy.
        if (newInput instanceof List<?>) 
        {
            this.input = new ArrayList<Device>();
            for (Device device : (List<Device>) newInput)
            {
                this.input.add(device);
            }
        }
        this.dataChanged();
    }

    /**
     * Update the viewer's model based on the new model.
     * @param updateDevices
     *            the updated model
     */
    public void updateDevices(final Collection<Device> updateDevices)
    {
        boolean dataChanged = false;
        for (Device newDevice : updateDevices)
        {
            // Replaces a device that has the same id by removing it and appending the new object.
            // A new device with no matching id is not added.
            for (Device existingDevice : this.input)
            {
                if (newDevice.getId().equals(existingDevice.getId())) 
                {
                    this.input.remove(existingDevice);
                    this.input.add(newDevice);
                    dataChanged = true;
                    // Leaving the loop right after the list changes ensures the iterator is not
                    // used again on the modified list. It also means each new device replaces at
                    // most one match.
                    break;
                }
            }
        }

        if (dataChanged)
        {
            this.dataChanged();
        }
    }

    /**
     * Update the viewer's model based on the new model.
     * @param removeDevices
     *            the model
     */
    public void removeDevices(final Collection<Device> removeDevices)
    {
        boolean dataChanged = false;
        for (Device device : removeDevices)
        {
            // List.remove matches by equals. dataChanged runs only when at least one device was
            // actually removed.
            if (this.input.remove(device))
            {
                dataChanged = true;
            }
        }

        if (dataChanged)
        {
            this.dataChanged();
        }
    }

    /**
     * Adds a collection of Devices to the content provider.
     * @param addDevices
     *            the Devices to add
     */
    public void addDevices(final Collection<Device> addDevices)
    {
        for (Device device : addDevices)
        {
            this.addDevice(device);
        }
        // Refilters once after the whole batch, even when the collection is empty.
        this.dataChanged();
    }

    /**
     * Adds a single Device to the content provider. Must be followed with a dataChanged.
     * @param device
     *            the Device to add
     */
    public void addDevice(final Device device)
    {
        // Does not refilter, so a batch of additions can share one dataChanged call.
        this.input.add(device);
    }

    /**
     * Sets the comparator used to sort the viewer.
     * @param comparator
     *            the comparator to use
     */
    public void setComparator(final Comparator<Device> comparator) 
    {
        this.comparator = comparator;
        this.dataChanged();
    }

    /**
     * Sets the filter used to control what elements are hidden and what elements are shown.
     * @param filter
     *            the filter to use
     */
    public void setFilter(final IFilter filter) 
    {
        this.filter = filter;
        this.dataChanged();
    }

    /**
     * Refilters the viewer based on the new model and it's associated filter. Sets the item count of the viewer.
     */
    private void dataChanged() 
    {  
        this.refilter(this.input);

        this.topLevelItems = new ArrayList<Device>();

        // Pods directly under the server become top-level rows. Other pods add their parent Bot
        // only while filtering is on, so a Bot that the filter hid still appears and can hold its
        // matching pods. Bots that passed the filter are added through their own entries.
        for (final Device device : this.filteredInput) 
        {
            if (device instanceof Pod) 
            {
                if (this.deviceService.getParentBot(device) == this.deviceService.getServer()) 
                {
                    this.topLevelItems.add(device);
                } 
                else 
                {
                    if(this.isListFiltered && !this.topLevelItems.contains(this.deviceService.getParentBot(device)))
                    {
                        this.topLevelItems.add(this.deviceService.getParentBot(device));
                    }
                }
            } 
            else if (device instanceof Bot && !this.topLevelItems.contains(device)) 
            {
                this.topLevelItems.add(device);
            }
        }
        // A null comparator makes Collections.sort use the devices' natural ordering.
        Collections.sort(this.filteredInput, this.comparator);
        Collections.sort(this.topLevelItems, this.comparator);

        // Sizes the virtual root to the number of top-level rows.
        this.treeViewer.getTree().setItemCount(this.topLevelItems.size());
        this.treeViewer.update(this.topLevelItems.toArray(), null);
        // Cleared items are asked for again through updateElement, which binds each shown row to
        // the device now at its index.
        this.treeViewer.getTree().clearAll(true);
    }

    /**
     * Refilters the viewer based on the model and it's associated filter.
     */
    private void refilter(final List<Device> fullDeviceList) 
    {
        this.filteredInput.clear();
        for (final Device device : fullDeviceList) 
        {
            if (this.filter == null || this.filter.select(device)) 
            {
                this.filteredInput.add(device);
            }
        }
        
        // For example, 10 input devices with 7 kept makes this true.
        this.isListFiltered = fullDeviceList.size() == this.filteredInput.size() ? false : true;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public Object getParent(final Object element) 
    {
        // The List root has no parent.
        if (element instanceof List<?>) 
        {
            return null;
        }
        
        // Bots and pods under the server report the viewer's input, the tree root, as their
        // parent; other pods report their bot.
        if (element instanceof Bot) 
        {
            return this.treeViewer.getInput();
        }
        
        // Any element that is not a Bot is treated as a Device whose parent comes from the device
        // service.
        if (this.deviceService.getParentBot((Device)element) == this.deviceService.getServer()) 
        {
            return this.treeViewer.getInput();
        }
        
        return this.deviceService.getParentBot((Device)element);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateChildCount(java.lang.Object, int)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void updateChildCount(final Object element, final int currentChildCount) 
    {          
        // For the root list, every Pod gets 0 children and every Bot gets its child count. The
        // root's own count comes from topLevelItems, which already reflects filtering.
        if (element instanceof List<?>) 
        {
            final List<Device> items = new ArrayList<Device>();
            for (final Device device : (List<Device>) element) 
            {
                if (device instanceof Pod) 
                {
                    if (this.deviceService.getParentBot(device) == this.deviceService.getServer()) 
                    {
                        items.add(device);
                    }
                    this.treeViewer.setChildCount(device, 0);
                } 
                else if (device instanceof Bot) 
                {
                    items.add(device);
                    if(isListFiltered)
                    {
                        // Counts only the children that passed the filter. For example, a Bot with
                        // 4 children, 2 of them kept, gets 2.
                        int count = 0;
                        for(Device childDevice : this.deviceService.getChildren((Bot) device))
                        {
                            if(this.filteredInput.contains(childDevice))
                            {
                                count = count + 1;
                            }
                        }
                        
                        this.treeViewer.setChildCount(device, count);
                    }
                    else
                    {
                        this.treeViewer.setChildCount(device, this.deviceService.getChildren((Bot) device).size());
                    }
                }
            }
            this.treeViewer.setChildCount(element, this.topLevelItems.size());
        } 
        else if (element instanceof Bot) 
        {
            // Same count rule as at the root: filtered children while filtering is on, otherwise
            // all of the service's children.
            if(isListFiltered)
            {
                int count = 0;
                for(Device childDevice : this.deviceService.getChildren((Bot) element))
                {
                    if(this.filteredInput.contains(childDevice))
                    {
                        count = count + 1;
                    }
                }
                
                this.treeViewer.setChildCount(element, count);
            }
            else
            {
                this.treeViewer.setChildCount(element, this.deviceService.getChildren((Bot) element).size());
            }
        } 
        else if (element instanceof Pod) 
        {
            this.treeViewer.setChildCount(element, 0);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateElement(java.lang.Object, int)
     */
    @Override
    public void updateElement(final Object parent, final int index) 
    {
        Device device = null;
        if (parent instanceof List<?>) 
        {
            // An index beyond topLevelItems leaves device null, so no row is replaced.
            if (index < this.topLevelItems.size()) 
            {
                device = this.topLevelItems.get(index);
                if (device instanceof Bot) 
                {
                    // Sets the Bot's child count as soon as it is bound, so the tree knows whether
                    // the row can expand.
                    if(this.isListFiltered)
                    {
                        int count = 0;
                        for(Device childDevice : this.deviceService.getChildren((Bot) device))
                        {
                            if(this.filteredInput.contains(childDevice))
                            {
                                count = count + 1;
                            }
                        }
                        
                        this.treeViewer.setChildCount(device, count);
                    }
                    else
                    {
                        this.treeViewer.setChildCount(device, this.deviceService.getChildren((Bot) device).size());
                    }
                } 
                else if (device instanceof Pod) 
                {
                    this.treeViewer.setChildCount(device, 0);
                }
            }
        } 
        else if (parent instanceof Bot) 
        {
            
            // Index i under a Bot is the i-th child, in the service's order, among those that
            // passed the filter.
            final List<Device> childDevices = this.deviceService.getChildren((Bot) parent);
            
            List<Device> filteredChildDeviceList = new ArrayList<Device>();
            if(this.isListFiltered)
            {
                for(Device childDevice : childDevices)
                {
                    if(this.filteredInput.contains(childDevice))
                    {
                        filteredChildDeviceList.add(childDevice);
                    }
                }
            }
            else
            {
                filteredChildDeviceList = childDevices;
            }
            
            if (index < filteredChildDeviceList.size()) 
            {
                device = filteredChildDeviceList.get(index);
            }
            
            // Resets the Bot's child count to the size of that list on every call.
            this.treeViewer.setChildCount(parent, filteredChildDeviceList.size());
        }
        if (device != null) 
        {
            // replace binds the device to the row. updateChildCount, given a count it never reads,
            // then sets the child count of the new row.
            this.treeViewer.replace(parent, index, device);
            this.updateChildCount(device, -1);
        }
    }
}
