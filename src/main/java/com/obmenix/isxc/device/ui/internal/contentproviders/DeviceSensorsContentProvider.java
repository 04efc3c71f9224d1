package com.obmenix.isxc.device.ui.internal.contentproviders;

import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Content provider of the device sensors dialog: a flat list of the sensors in the dialog's
 * filtered list, narrowed by the filter bar's text and counted for it.
 */
public class DeviceSensorsContentProvider extends BaseCountableTreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		List<Object> sensors = new ArrayList<Object>();
		if (inputElement instanceof Collection<?>) {
			for (Object element : (Collection<?>) inputElement) {
				if (element instanceof Sensor) {
					sensors.add(element);
				}
			}
		}
		updateData(sensors);
		return filteredInput.toArray();
	}
}
