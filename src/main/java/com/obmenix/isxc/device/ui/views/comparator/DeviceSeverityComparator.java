/*
 * Orders devices by severity. All ranking rules, including how levels or nulls compare, are left
 * to SeverityHelper.compare, so changing them means changing that helper.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.devices.Device;

/**
 * Class to compare Severity value
 */
public class DeviceSeverityComparator extends DeviceInvertableComparator {
    @Override protected int compareObjs(Device d1, Device d2) {
        return SeverityHelper.compare(d1.getSeverity(), d2.getSeverity());
    }
}
