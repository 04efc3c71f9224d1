/*
 * Orders devices by the serial number in their product data, case-insensitively through the
 * inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class SerialNumberSorter extends AbstractDeviceSorter {
	
	@Override
	public int compare(final Device d1, final Device d2) {
		// Missing product data sorts first, and then a missing serial number does. For example, d1
		// with a serial against d2 without one gives 1. Absence on both sides at the same level
		// gives 0.
		if (d1.getProductData() == null && d2.getProductData() == null) {
			return 0;
		} else if (d1.getProductData() != null && d2.getProductData() == null) {
			return 1;
		} else if (d1.getProductData() == null && d2.getProductData() != null) {
			return -1;
		} else if (d1.getProductData().getSerialNumber() == null && d2.getProductData().getSerialNumber() == null) {
			return 0;
		} else if (d1.getProductData().getSerialNumber() != null && d2.getProductData().getSerialNumber() == null) {
			return 1;
		} else if (d1.getProductData().getSerialNumber() == null && d2.getProductData().getSerialNumber() != null) {
			return -1;
		} else {
	        return this.collator.
	                compare(d1.getProductData().getSerialNumber().toLowerCase(),
	                		d2.getProductData().getSerialNumber().toLowerCase());	
		}
    }
	
}
