/* Stand-in for the client's sensor type filter; the plug-in uses only its nested IFilter. */
package com.obmenix.isxc.sensors.model.sensors;

/**
 * Filters sensors by type.
 */
public class SensorTypeFilter {
	/** A filter entry shown by label. */
	public interface IFilter {
		String getLabel();
	}
}
