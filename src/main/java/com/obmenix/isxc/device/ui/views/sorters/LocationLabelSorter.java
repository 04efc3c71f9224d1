/*
 * Orders devices by the generic location of their location, case-insensitively through the
 * inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class LocationLabelSorter extends AbstractDeviceSorter {

	@Override
	public int compare(final Device d1, final Device d2) {
		// A device without a location sorts before one with a location. Among devices that have a
		// location, a missing generic location sorts first. Two missing values at either level
		// compare as 0.
		if (d1.getLocation() == null && d2.getLocation() == null) {
			return 0;
		} else if (d1.getLocation() == null && d2.getLocation() != null) {
			return -1;
		} else if (d2.getLocation() == null && d1.getLocation() != null) {
			return 1;
		} else {
			if (d1.getLocation().getGenericLocation() == null && d2.getLocation().getGenericLocation() == null) {
				return 0;
			} else if (d1.getLocation().getGenericLocation() == null && d2.getLocation().getGenericLocation() != null) {
				return -1;
			} else if (d2.getLocation().getGenericLocation() == null && d1.getLocation().getGenericLocation() != null) {
				return 1;
			} else {
		        return this.collator.compare(
		        		d1.getLocation().getGenericLocation().toLowerCase(), 
		        		d2.getLocation().getGenericLocation().toLowerCase());
			}
		}
	}

}
