/* Stand-in for the device library's CustomProperty: a user-defined property value of an entity. */
package com.netbotz.model.customprops;

/**
 * The value of one custom property key on one entity (device or sensor).
 */
public class CustomProperty {
	private final String associatedVarId;
	private final long keyId;
	private final String value;

	public CustomProperty(String associatedVarId, long keyId, String value) {
		this.associatedVarId = associatedVarId;
		this.keyId = keyId;
		this.value = value;
	}

	/** Id of the entity the value belongs to. */
	public String getAssociatedVarId() {
		return associatedVarId;
	}

	/** Id of the CustomPropertyKey. */
	public long getKeyId() {
		return keyId;
	}

	public String getValue() {
		return value;
	}
}
