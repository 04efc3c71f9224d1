package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.devices.Device;

/**
 * Invertibile comparator class for device table
 * Example of use
 *     Collections.sort(l, theComparator);
 * for reverse direction
 *     Collections.sort(l, Collections.reverseOrder(theComparator));
 *
 */
public abstract class DeviceInvertableComparator extends InvertableComparator<Device> {
    /**
     * @param o1 not null object
     * @param o2 not null object
     * @return a negative integer, zero, or a positive integer if o1 is less than, equal to, or greater than o2.
     */
    public int compareIgnoreDirection(Device o1, Device o2) {
        // Bypasses the inherited direction handling and returns the natural order from
        // compareObjs.
        return compareObjs(o1, o2);
    }

    /**
     * @param o1 not null object
     * @param o2 not null object
     * @return a negative integer, zero, or a positive integer depending on direction.
     */
    public int compareIgnoreDecoration(Device o1, Device o2) {
        // Goes through the inherited compare, so the sort direction is applied.
        return compare(o1, o2);
    }

    /**
     * @param o1 not null object
     * @param o2 not null object
     * @return a negative integer, zero, or a positive integer if o1 is less than, equal to, or greater than o2.
     */
    public int compareIgnoreDecorationAndDirection(Device o1, Device o2) {
        // Same as compareIgnoreDirection here. Subclasses such as DeviceTypeComparator override it
        // to compare a different value.
        return compareObjs(o1, o2);
    }
}
