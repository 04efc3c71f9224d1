/*
 * Base for the device column sorters: adapts the viewer comparison to a typed Device comparison
 * that each subclass supplies, and inherits inversion and the collator from
 * AbstractInvertableViewerSorter.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.Viewer;

public abstract class AbstractDeviceSorter extends AbstractInvertableViewerSorter {

	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		int value = 0;

        // A pair where either element is not a Device compares as 0.
        if (e1 instanceof Device && e2 instanceof Device) {
            value = compare((Device)e1, (Device)e2);
        }

        return value;
	}

	public abstract int compare(Device d1, Device d2);
	
	@Override
	public void sort(final Viewer viewer, final Object[] elements) {
		super.sort(viewer, elements);
	}
	
}
