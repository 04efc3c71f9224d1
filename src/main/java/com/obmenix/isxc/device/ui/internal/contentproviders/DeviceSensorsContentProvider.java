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

	/**
	 * Only Sensor elements pass. updateData must run before filteredInput is read, because it
	 * produces the filtered list. Input that is not a collection yields null.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection<?>) {
			List<Object> supportedInput = new ArrayList<Object>();
			@SuppressWarnings("unchecked")
			Collection<Object> input = (Collection<Object>)inputElement;
			for (Object o : input) {
				if (o instanceof Sensor) {
					supportedInput.add(o);
				}
			}
			updateData(supportedInput);
			return filteredInput.toArray();
		}
		return null;
	}
}
