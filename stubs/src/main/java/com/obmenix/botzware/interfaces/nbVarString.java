/* Stand-in for the device library's nbVarString: a text variable value. */
package com.obmenix.botzware.interfaces;

/**
 * A text value.
 */
public class nbVarString extends nbVarValue {
	private final String value;

	public nbVarString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
