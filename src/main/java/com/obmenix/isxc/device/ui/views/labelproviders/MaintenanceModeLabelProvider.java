/*
 * Shows the localized yes for a device in maintenance mode, and no for every other element,
 * including elements that are not devices.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/**
 * Returns Device maintenance mode
 *
 */
public class MaintenanceModeLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof Device && ((Device)element).getMaintenanceMode() == true) {
			return Messages.yes;
		} else {
			return Messages.no;
		}
	}
}
