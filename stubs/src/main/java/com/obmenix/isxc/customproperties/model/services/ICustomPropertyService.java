/* Stand-in for the client's custom property service. */
package com.obmenix.isxc.customproperties.model.services;

import java.util.Collection;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;

/**
 * Custom property keys and the values set on devices and sensors.
 */
public interface ICustomPropertyService {
	/** The value of key keyId on the entity, or null. */
	CustomProperty getCustomProperty(String entityId, String keyId);

	Collection<CustomPropertyKey> getCustomPropertyKeys();

	String getServerMacAddress();

	void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener);

	void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener);

	void addCustomPropertyListener(ICustomPropertyListener listener);

	void removeCustomPropertyListener(ICustomPropertyListener listener);
}
