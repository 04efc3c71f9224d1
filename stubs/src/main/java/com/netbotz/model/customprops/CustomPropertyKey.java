/* Stand-in for the device library's CustomPropertyKey: a user-defined property name. */
package com.netbotz.model.customprops;

/**
 * A custom property key, by numeric id and name.
 */
public class CustomPropertyKey {
	private long id;
	private String propertyName;

	public CustomPropertyKey() {
	}

	public CustomPropertyKey(long id, String propertyName) {
		this.id = id;
		this.propertyName = propertyName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
}
