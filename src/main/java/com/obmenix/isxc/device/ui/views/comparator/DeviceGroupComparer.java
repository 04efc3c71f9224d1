/*
 * Tells a JFace viewer when two elements stand for the same device group by matching ids, not
 * object identity. Arrays of equal length match when every position holds device groups with equal
 * ids. Hashing uses the group's own hash.
 */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.IElementComparer;

public class DeviceGroupComparer implements IElementComparer {
    @Override public boolean equals(Object a, Object b) {
        boolean result = false;

        // Any other pair of objects is reported unequal, even if the two values are equal
        // themselves.
        if(a instanceof DeviceGroup && b instanceof DeviceGroup && (((DeviceGroup) a).getId().equals(((DeviceGroup) b).getId()))) {
            result = true;
        }
        else if(a instanceof Object[] && b instanceof Object[]) {
            Object[] aTest = (Object[]) a;
            Object[] bTest = (Object[]) b;
            if(aTest.length == bTest.length) {
                for(int i = 0; i < aTest.length; i++) {
                    // Each position must hold two groups with equal ids; the first mismatch clears
                    // the result and stops the loop. Two empty arrays never enter the loop, so the
                    // result stays false.
                    if(aTest[i] instanceof DeviceGroup && bTest[i] instanceof DeviceGroup && (((DeviceGroup) aTest[i]).getId().equals(((DeviceGroup) bTest[i]).getId()))) {
                        result = true;
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override public int hashCode(Object element) {
        if(element instanceof DeviceGroup) {
            DeviceGroup dg = (DeviceGroup) element;
            return dg.hashCode();
        } else {
            // Every non-group element, arrays included, gets hash 0, which places arrays that
            // match in the same bucket.
            return 0;
        }
    }
}
