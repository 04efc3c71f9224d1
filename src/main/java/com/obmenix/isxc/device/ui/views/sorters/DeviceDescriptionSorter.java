/*
 * Orders devices by their status description, case-insensitively through the inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class DeviceDescriptionSorter extends AbstractDeviceSorter {
	
	@Override
	public int compare(final Device d1, final Device d2) {
	    // A missing status sorts first, and then a missing description does. For example, d1
	    // without a status against d2 with one gives -1. Two devices that both lack a description
	    // compare as 0, even when their statuses differ.
	    if (d1.getStatus() == null && d2.getStatus() == null) {
	        return 0;
	    } else if (d1.getStatus() == null && d2.getStatus() != null) {
	        return -1;
	    } else if (d2.getStatus() == null && d1.getStatus() != null) {
	        return 1;
	    } else if (d1.getStatus().getDescription() == null && d2.getStatus().getDescription() == null) {
	        return 0;
	    } else if (d1.getStatus().getDescription() == null && d2.getStatus().getDescription() != null) {
	        return -1;
	    } else if (d2.getStatus().getDescription() == null && d1.getStatus().getDescription() != null) {
	        return 1;
	    } else {
	        // Lowercasing both strings makes "Offline" and "offline" compare equal.
	        return this.collator.
	                compare(d1.getStatus().getDescription().toLowerCase(),
	                        d2.getStatus().getDescription().toLowerCase());
	    }
    }
	
}
