/*
 * Orders devices by whatever text a supplied label provider gives them, so one class can sort any
 * text column. Null text becomes an empty string before lowercasing and collating, so a device
 * without text compares like an empty label.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ILabelProvider;

public class GenericDeviceTextComparator extends DeviceInvertableComparator {
    private static final String EMPTY_STRING = "";
    private final ILabelProvider labelProvider;

    public GenericDeviceTextComparator(ILabelProvider labelProvider) {
        super();
        this.labelProvider = labelProvider;
    }

    @Override protected int compareObjs(Device o1, Device o2) {
        String str1 = labelProvider.getText(o1);
        String str2 = labelProvider.getText(o2);
        // Without these replacements, toLowerCase would throw on a null label.
        if (str1 == null) { str1 = EMPTY_STRING; }
        if (str2 == null) { str2 = EMPTY_STRING; }
        return collator.compare(str1.toLowerCase(), str2.toLowerCase());
    }
}
