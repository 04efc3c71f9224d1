/* Stand-in for the device library's CustomPropertyKey: a user-defined property name. */
package com.netbotz.model.customprops;

/**
 * A custom property key, by numeric id and name.
 */
public class CustomPropertyKey {
	private final long id;
	private final String propertyName;

	public CustomPropertyKey(long id, String propertyName) {
		this.id = id;
		this.propertyName = propertyName;
	}

	public long getId() {
		return id;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
