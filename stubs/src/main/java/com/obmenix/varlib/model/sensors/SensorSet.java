/* Stand-in for the device model library's SensorSet: a named set of sensors the user can filter
 * by. */
package com.obmenix.varlib.model.sensors;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A named set of sensor ids, ordered by label ignoring case.
 */
public class SensorSet implements Comparable<SensorSet> {
	private final Set<String> sensorIds = new LinkedHashSet<>();
	private final String label;

	public SensorSet(String label, Collection<String> sensorIds) {
		this.label = label != null ? label : "";
		this.sensorIds.addAll(sensorIds);
	}

	public boolean contains(Sensor sensor) {
		return sensor != null && sensorIds.contains(sensor.getId());
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int compareTo(SensorSet other) {
		return label.compareToIgnoreCase(other.label);
	}
}
