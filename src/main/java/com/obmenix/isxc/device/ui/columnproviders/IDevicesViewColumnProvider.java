package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;

import java.util.Collection;

/**
 *
 * Class responsible for providing the available table columns.
 */
public interface IDevicesViewColumnProvider {

	/**
	 * @return all the available table columns
	 */
	public Collection<IDevicesViewColumn> getColumns();

	/**
	 * Return the order in which the columns should be sorted.
	 *
	 * @return the order
	 */
	public abstract String getSortOrder();

	/**
	 * Add a listener for events
	 *
	 * @param listener the listener
	 */
	void addColumnListener(IDeviceViewColumnListener listener);
	
	/**
	 * Remove a listener from receiving events
	 *
	 * @param listener the listener
	 */
	void removeColumnListener(IDeviceViewColumnListener listener);

	/**
	 * Possibility to dispose your resources.
	 */
	public void dispose();

}
