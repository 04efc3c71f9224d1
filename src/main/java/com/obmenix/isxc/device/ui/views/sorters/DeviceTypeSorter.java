/*
 * Orders devices by their type string, lowercased so that case is ignored, through the inherited
 * collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class DeviceTypeSorter extends AbstractDeviceSorter {
	
	@Override
	public int compare(final Device d1, final Device d2) {
	    return this.collator.
	            compare(d1.getType().toLowerCase(), d2.getType().toLowerCase());
	}
	
}
