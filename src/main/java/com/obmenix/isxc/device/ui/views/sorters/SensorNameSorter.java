/*
 * Orders sensors by display name and sensor type filters by label, with both lowercased and
 * compared by the inherited collator.
 */
package com.obmenix.isxc.device.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.Viewer;

public class SensorNameSorter extends AbstractInvertableViewerSorter {

	/**
	 * Only like pairs are ranked: two Sensors by their SensorHelper name and two filters by their
	 * label. A Sensor against a filter, or any other mix, returns 0.
	 */
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
        if (e1 instanceof Sensor && e2 instanceof Sensor) {
        	return this.collator.compare(SensorHelper.getSensorName(e1).toLowerCase(), 
							            		SensorHelper.getSensorName(e2).toLowerCase());
        }
        
        else if (e1 instanceof SensorTypeFilter.IFilter && e2 instanceof SensorTypeFilter.IFilter) {
	        return this.collator.compare(((SensorTypeFilter.IFilter)e1).getLabel().toLowerCase(), 
				            		((SensorTypeFilter.IFilter)e2).getLabel().toLowerCase());        	
        }
        
        return 0;
	}

}
