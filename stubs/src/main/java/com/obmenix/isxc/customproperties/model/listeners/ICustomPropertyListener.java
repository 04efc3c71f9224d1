/* Stand-in for the client's custom property value listener. */
package com.obmenix.isxc.customproperties.model.listeners;

import java.util.Collection;

import com.netbotz.model.customprops.CustomProperty;

/**
 * Told of value changes off the UI thread.
 */
public interface ICustomPropertyListener {
	void customPropertiesAdded(Collection<CustomProperty> properties);

	void customPropertiesRemoved(Collection<CustomProperty> properties);

	void customPropertiesUpdated(Collection<CustomProperty> properties);
}
