/*
 * Receives notice when a device view column is added, updated or removed, each event carrying the
 * affected column.
 */
package com.obmenix.isxc.device.ui.listeners;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;

/**
 * A listener for column events.
 */
public interface IDeviceViewColumnListener {

    public void columnAdded(IDevicesViewColumn column);

    public void columnUpdated(IDevicesViewColumn column);

    public void columnRemoved(IDevicesViewColumn column);

}
