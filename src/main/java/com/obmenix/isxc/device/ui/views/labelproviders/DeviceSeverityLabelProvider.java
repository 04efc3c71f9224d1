/*
 * Labels a device with the text SeverityHelper gives for its severity; elements that are not
 * devices get null.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

/**
 * Returns Device severity
 *
 */
public class DeviceSeverityLabelProvider extends DevicesViewLabelProvider {

	@Override
	public String getText(Object element) {
		String text = null;
		if (element instanceof Device) {
			Device device = (Device) element;
			Severity severity = device.getSeverity();
			text = SeverityHelper.getText(severity);
		}
		return text;
	}
}
