/*
 * Orders devices by the application version in their product data, lowercased and compared with
 * the inherited collator. A device missing product data, or missing a version, sorts before one
 * that has it. Two devices missing the same level compare equal.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

public class AppVersionComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        // Example: d1 without product data and d2 with it returns -1, so d1 comes first before any
        // direction is applied.
        if(d1.getProductData() == null && d2.getProductData() == null) {
            return 0;
        } else if(d1.getProductData() != null && d2.getProductData() == null) {
            return 1;
        } else if(d1.getProductData() == null && d2.getProductData() != null) {
            return -1;
        } else {
            if(d1.getProductData().getApplicationVersion() == null && d2.getProductData().getApplicationVersion() == null) {
                return 0;
            } else if(d1.getProductData().getApplicationVersion() == null && d2.getProductData().getApplicationVersion() != null) {
                return -1;
            } else if(d2.getProductData().getApplicationVersion() == null && d1.getProductData().getApplicationVersion() != null) {
                return 1;
            } else {
                // Lowercasing both strings first makes letter case irrelevant, so "V2.1" and
                // "v2.1" are compared as the same text.
                return collator.compare(d1.getProductData().getApplicationVersion().toLowerCase(), d2.getProductData().getApplicationVersion().toLowerCase());
            }
        }
    }
}
