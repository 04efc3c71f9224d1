/*
 * Orders devices by their label, lowercased and compared with the inherited collator, so letter
 * case never changes the order.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

public class DeviceLabelComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        return collator.compare(d1.getLabel().toLowerCase(), d2.getLabel().toLowerCase());
    }
}
