/*
 * Orders devices by the model name DeviceHelper derives for each one. Both names are lowercased
 * before the inherited collator compares them, so case never affects the order.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class ModelNameComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        return collator.compare(getModel(d1).toLowerCase(), getModel(d2).toLowerCase());
    }

    /**
     * The helper's result is lowercased directly, so it must not be null here.
     */
    private String getModel(Device device) {
        return DeviceHelper.getModelName(device);
    }
}
