/*
 * Orders devices by the serial number in their product data, case-insensitively through the
 * inherited collator. Missing product data or a missing serial number sorts first, and two gaps at
 * the same level compare equal.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

public class SerialNumberComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        if(d1.getProductData() == null && d2.getProductData() == null) {
            return 0;
        } else if(d1.getProductData() != null && d2.getProductData() == null) {
            return 1;
        } else if(d1.getProductData() == null && d2.getProductData() != null) {
            return -1;
        } else {
            // Reached only when both devices carry product data; for example, serial "A1" against
            // null returns 1, so the device with a serial comes after.
            if(d1.getProductData().getSerialNumber() == null && d2.getProductData().getSerialNumber() == null) {
                return 0;
            } else if(d1.getProductData().getSerialNumber() != null && d2.getProductData().getSerialNumber() == null) {
                return 1;
            } else if(d1.getProductData().getSerialNumber() == null && d2.getProductData().getSerialNumber() != null) {
                return -1;
            } else {
                // Lowercasing first means "ab12" and "AB12" are compared as the same string.
                return collator.compare(d1.getProductData().getSerialNumber().toLowerCase(), d2.getProductData().getSerialNumber().toLowerCase());
            }
        }
    }
}
