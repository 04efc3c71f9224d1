/*
 * Orders devices by label, lowercased so that case is ignored, through the inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class DeviceLabelSorter extends AbstractDeviceSorter {

	@Override
	public int compare(final Device d1, final Device d2) {
		return this.collator.compare(d1.getLabel().toLowerCase(), d2.getLabel().toLowerCase());
	}

}
