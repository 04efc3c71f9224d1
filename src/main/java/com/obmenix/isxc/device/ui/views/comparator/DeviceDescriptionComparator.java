/*
 * Orders devices by the description of their status, case-insensitively through the inherited
 * collator. A null status or a null description sorts first, and two nulls at the same level tie.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

public class DeviceDescriptionComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        if(d1.getStatus() == null && d2.getStatus() == null) {
            return 0;
        } else if(d1.getStatus() == null && d2.getStatus() != null) {
            return -1;
        } else if(d2.getStatus() == null && d1.getStatus() != null) {
            return 1;
        } else {
            // Reached only when both statuses exist; a missing description ranks below a present
            // one, so null against "Offline" returns -1.
            if(d1.getStatus().getDescription() == null && d2.getStatus().getDescription() == null) {
                return 0;
            } else if(d1.getStatus().getDescription() == null && d2.getStatus().getDescription() != null) {
                return -1;
            } else if(d2.getStatus().getDescription() == null && d1.getStatus().getDescription() != null) {
                return 1;
            } else {
                // Both descriptions are lowercased before comparing, so case does not affect the
                // order.
                return collator.compare(d1.getStatus().getDescription().toLowerCase(), d2.getStatus().getDescription().toLowerCase());
            }
        }
    }
}
