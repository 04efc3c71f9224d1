/*
 * Orders devices by the application version in their product data, case-insensitively through the
 * inherited collator, with missing values placed first.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.varlib.model.devices.Device;

public class AppVersionSorter extends AbstractDeviceSorter {

    @Override
    public int compare(final Device d1, final Device d2) {
		// Nulls are checked from the outside in. A device without product data sorts before one
		// with it, and then a missing version sorts before a present one. Two missing values at
		// the same level compare equal. For example, d1 with no product data against d2 with
		// version "2.0" gives -1.
		if (d1.getProductData() == null && d2.getProductData() == null) {
			return 0;
		} else if (d1.getProductData() != null && d2.getProductData() == null) {
			return 1;
		} else if (d1.getProductData() == null && d2.getProductData() != null) {
			return -1;
		} else if (d1.getProductData().getApplicationVersion() == null && d2.getProductData().getApplicationVersion() == null) {
			return 0;
		} else if (d1.getProductData().getApplicationVersion() == null && d2.getProductData().getApplicationVersion() != null) {
			return -1;
		} else if (d2.getProductData().getApplicationVersion() == null && d1.getProductData().getApplicationVersion() != null) {
			return 1;
		} else {
		    // Both versions are lowercased first, so case never decides the order.
		    return this.collator.
		            compare(d1.getProductData().getApplicationVersion().toLowerCase(), 
		                    d2.getProductData().getApplicationVersion().toLowerCase());
		}
    }

}
