/* Stand-in for the client widget library's DeviceGroupComparator (for device group trees). */
package com.obmenix.isxc.widgetutils.comparators;

import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders device groups by label, ignoring case, with unassigned groups after the others.
 */
public class DeviceGroupComparator extends ViewerComparator {
	@Override
	public int category(Object element) {
		return element instanceof DeviceGroup && ((DeviceGroup) element).isUnassigned() ? 1 : 0;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat = category(e1) - category(e2);
		if (cat != 0 || !(e1 instanceof DeviceGroup) || !(e2 instanceof DeviceGroup)) {
			return cat;
		}
		String l1 = ((DeviceGroup) e1).getLabel();
		String l2 = ((DeviceGroup) e2).getLabel();
		return getComparator().compare(l1 == null ? "" : l1.toLowerCase(), l2 == null ? "" : l2.toLowerCase());
	}
}
