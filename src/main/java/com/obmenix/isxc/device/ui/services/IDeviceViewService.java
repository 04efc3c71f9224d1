package com.obmenix.isxc.device.ui.services;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;

import java.util.Collection;
import java.util.Map;

/**
 * Interface which declares methods for obtaining information about both device view columns and column providers.
 */
public interface IDeviceViewService
{
    Collection<IDevicesViewColumnProvider> getContributedColumnProviders();
    
    /**
     * Add the given listener to the list called when a column is enabled or disabled.
     */
    void addColumnListener(IDeviceViewColumnListener listener);

    /**
     * Remove the given listener from the list called when a column is enabled or disabled.
     */
    void removeColumnListener(IDeviceViewColumnListener listener);
    
    Map<String, IDevicesViewColumn> getIdToDeviceViewColumnMap();
}
