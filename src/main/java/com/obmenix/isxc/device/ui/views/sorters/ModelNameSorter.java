/*
 * Orders devices by the model name from DeviceHelper.getModelName, lowercased and compared with
 * the inherited collator so that case is ignored.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

public class ModelNameSorter extends AbstractDeviceSorter {

    @Override
    public int compare(final Device d1, final Device d2) {
        return this.collator.compare(getModel(d1).toLowerCase(), getModel(d2).toLowerCase());
    }

    private String getModel(final Device device) {
        return DeviceHelper.getModelName(device);
    }

}
