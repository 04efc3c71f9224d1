/* Stand-in for the client's custom property key listener. */
package com.obmenix.isxc.customproperties.model.listeners;

import com.netbotz.model.customprops.CustomPropertyKey;

/**
 * Told of key changes off the UI thread.
 */
public interface ICustomPropertyKeyListener {
	void keyAdded(CustomPropertyKey key);

	void keyChanged(CustomPropertyKey key);

	void keyRemoved(CustomPropertyKey key);
}
