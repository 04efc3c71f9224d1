/*
 * Orders devices by the generic location text of their location, lowercased and collated. A device
 * with no location, or a location with no generic text, sorts before one that has it. Two such
 * gaps at the same level tie.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

public class LocationLabelComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        if(d1.getLocation() == null && d2.getLocation() == null) {
            return 0;
        } else if(d1.getLocation() == null && d2.getLocation() != null) {
            return -1;
        } else if(d2.getLocation() == null && d1.getLocation() != null) {
            return 1;
        } else {
            // Reached only when both locations exist; for example, a null generic location against
            // "Lab 2" returns -1.
            if(d1.getLocation().getGenericLocation() == null && d2.getLocation().getGenericLocation() == null) {
                return 0;
            } else if(d1.getLocation().getGenericLocation() == null && d2.getLocation().getGenericLocation() != null) {
                return -1;
            } else if(d2.getLocation().getGenericLocation() == null && d1.getLocation().getGenericLocation() != null) {
                return 1;
            } else {
                // Lowercasing both sides keeps letter case from affecting the order.
                return collator.compare(d1.getLocation().getGenericLocation().toLowerCase(), d2.getLocation().getGenericLocation().toLowerCase());
            }
        }
    }
}
