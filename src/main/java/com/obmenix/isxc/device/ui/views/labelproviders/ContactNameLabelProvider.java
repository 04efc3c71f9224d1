/*
 * Labels a device with its contact name, asking the workbench's device helper service on each
 * call; elements that are not devices get an empty string.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.ui.PlatformUI;

/**
 * Returns contact name
 *
 */
public class ContactNameLabelProvider extends DevicesViewLabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof Device) {
			IDeviceHelperService service = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
			return service.getContactName((Device) element);
		}
		return "";
	}
}
