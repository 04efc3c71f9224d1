/*
 * Supplies listener bookkeeping and disposal for device-view column providers. Subclasses supply
 * `getColumns` and `getSortOrder`, and they call the fire methods to tell registered listeners
 * that a column was added, removed or updated. `dispose` disposes every column returned by
 * `getColumns`.
 */
package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;

import java.util.Collection;

import org.eclipse.core.runtime.ListenerList;

public abstract class AbstractDevicesViewColumnProvider implements
		IDevicesViewColumnProvider {

	/**
	 * Eclipse's `ListenerList` ignores a second add of an already registered listener.
	 */
	private final ListenerList listeners = new ListenerList();

	@Override
	public void addColumnListener(IDeviceViewColumnListener listener) {
		listeners.add(listener);
	}

	@Override
	public void dispose() {
		// A null column collection is skipped, and an empty one disposes nothing.
		if(getColumns() != null){
			Collection<IDevicesViewColumn> columns = getColumns();
			for (IDevicesViewColumn devicesViewColumn : columns) {
				devicesViewColumn.dispose();
			}
		}
		
	}

	@Override
	public void removeColumnListener(IDeviceViewColumnListener listener) {
		listeners.remove(listener);
	}

	protected void fireColumnAdded(IDevicesViewColumn column) {
		// `getListeners` returns a snapshot array, so a listener may add or remove listeners
		// during notification without disturbing this loop.
		Object[] listenerArray = listeners.getListeners();
		for (Object listener : listenerArray) {
			if (listener instanceof IDeviceViewColumnListener) {
				((IDeviceViewColumnListener) listener).columnAdded(column);
			}
		}
	}

	protected void fireColumnRemoved(IDevicesViewColumn column) {
		Object[] listenerArray = listeners.getListeners();
		for (Object listener : listenerArray) {
			if (listener instanceof IDeviceViewColumnListener) {
				((IDeviceViewColumnListener) listener).columnRemoved(column);
			}
		}
	}

	protected void fireColumnUpdated(IDevicesViewColumn column) {
		Object[] listenerArray = listeners.getListeners();
		for (Object listener : listenerArray) {
			if (listener instanceof IDeviceViewColumnListener) {
				((IDeviceViewColumnListener) listener).columnUpdated(column);
			}
		}
	}

}
