/*
 * Delegates device ordering to SeverityHelper.compare on the two severity values, so the ranking
 * and any null handling come from that helper.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.devices.Device;

/**
 * Compares the device severity values.
 */
public class DeviceSeveritySorter extends AbstractDeviceSorter {
	
	@Override
	public int compare(final Device d1, final Device d2) {
		return SeverityHelper.compare(d1.getSeverity(), d2.getSeverity());
	}

}
