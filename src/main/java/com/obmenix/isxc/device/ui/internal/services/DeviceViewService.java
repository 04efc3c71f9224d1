/*
 * Provides the device view service, holding the column providers read once when the service is
 * built. The constructor registers the service as a column listener on every provider. Each added,
 * updated or removed column event from any provider is passed on to every listener registered with
 * the service, so clients need to listen only in one place. The service also builds a lookup from
 * column id to column across all providers.
 */
package com.obmenix.isxc.device.ui.internal.services;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.internal.readers.ColumnProviderReader;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;

/**
 * The service implementation.
 * 
 */
public class DeviceViewService implements IDeviceViewService, IDeviceViewColumnListener {
    
    /** The contributed column providers. */
    private final Collection<IDevicesViewColumnProvider> contributedColumnProviders;
    
    /**
     * Eclipse ListenerList ignores a listener that is already registered, and getListeners returns
     * a snapshot array, so listeners may be added or removed while an event is being delivered.
     */
    private final ListenerList listeners = new ListenerList();
    
    public DeviceViewService() {
        
        // Get the column providers.
        contributedColumnProviders = ColumnProviderReader.getContributedColumnProviders();
        
        for (final IDevicesViewColumnProvider columnProvider : contributedColumnProviders) {
            
            // Registering here is what lets provider events reach this service's own listeners.
            columnProvider.addColumnListener(this);
            
        }
        
    }

    /**
     * Method to get the contributed columns providers.
     * 
     * @return - A collection of all the contributed column providers.
     */
    public Collection<IDevicesViewColumnProvider> getContributedColumnProviders() {
        // The reader's list is returned as it stands, not a copy, so changes made by callers are
        // seen by the service.
        return contributedColumnProviders;
    }
    
    public void addColumnListener(final IDeviceViewColumnListener listener) {
        listeners.add(listener);
    }
    
    public void removeColumnListener(final IDeviceViewColumnListener listener) {
        listeners.remove(listener);
    }
    
    // ******************************
    // IDeviceViewColumnListener support: events are forwarded to the registered listeners.
    // ******************************
    
    public void columnAdded(final IDevicesViewColumn column) {
        // getListeners returns Object[], so each entry is checked before the cast; the same
        // pattern is used for the other two events.
        for (Object l : listeners.getListeners()) {
            if (l instanceof IDeviceViewColumnListener) {
                ((IDeviceViewColumnListener) l).columnAdded(column);
            }
        }
    }
    
    public void columnUpdated(final IDevicesViewColumn column) {
        for (Object l : listeners.getListeners()) {
            if (l instanceof IDeviceViewColumnListener) {
                ((IDeviceViewColumnListener) l).columnUpdated(column);
            }
        }
    }
    
    public void columnRemoved(final IDevicesViewColumn column) {
        for (Object l : listeners.getListeners()) {
            if (l instanceof IDeviceViewColumnListener) {
                ((IDeviceViewColumnListener) l).columnRemoved(column);
            }
        }
    }

    @Override
    public Map<String, IDevicesViewColumn> getIdToDeviceViewColumnMap() {
        
        // Built afresh on each call from the providers' current columns, so it reflects columns
        // added or removed since the last call.
        Map<String, IDevicesViewColumn> idToDeviceViewColumnMap = new HashMap<String, IDevicesViewColumn>();
        
        for (IDevicesViewColumnProvider columnProvider : contributedColumnProviders) {
            
            for (IDevicesViewColumn column : columnProvider.getColumns()) {
                // On a duplicate id the later entry wins; if providers with sort orders 1 and 2
                // both supply id "name", the order 2 column is kept.
                idToDeviceViewColumnMap.put(column.getColumnId(), column);
            }
            
        }
        
        return idToDeviceViewColumnMap;
    }
    
}
