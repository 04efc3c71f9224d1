/*
 * Listener contract called with the column whose visibility has changed.
 */
package com.obmenix.isxc.device.ui.columns;

import java.util.EventListener;

public interface IViewerColumnVisibilityListener extends EventListener {

	public void visibilityChanged(IDevicesViewColumn column);
}
