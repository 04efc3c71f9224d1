/*
 * Sorts the device type column by the text the column's label provider shows for each device,
 * lowercased and collated. The two overridden entry points compare the raw type values instead.
 * The second of them flips the sign unless the inherited direction is SWT.DOWN.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;

/**
 * comparator for Device TYPE column
 *
 */
public class DeviceTypeComparator extends DeviceInvertableComparator {
    /**
     * Supplied through the constructor; the label-based order follows whatever text this provider
     * returns.
     */
    private final ColumnLabelProvider lp;

    public DeviceTypeComparator(ColumnLabelProvider lp) {
        this.lp = lp;
    }

    @Override protected int compareObjs(Device d1, Device d2) {
        return collator.compare(lp.getText(d1).toLowerCase(), lp.getText(d2).toLowerCase());
    }

    @Override public int compareIgnoreDecorationAndDirection(Device o1, Device o2) {
        return collator.compare(o1.getType(), o2.getType());
    }

    @Override public int compareIgnoreDecoration(Device o1, Device o2) {
        int retVal = collator.compare(o1.getType(), o2.getType());
        // Example: if the raw comparison gives 3 and direction is anything but SWT.DOWN, -3 is
        // returned; under SWT.DOWN the 3 is kept.
        if (direction != SWT.DOWN) {
            retVal = -1 * retVal;
        }
        return retVal;
    }
}
