/* Stand-in for the device library's nbVarString: a text variable value. */
package com.obmenix.botzware.interfaces;

import java.util.Objects;

/**
 * A text value, equal to another with the same text.
 */
public class nbVarString extends nbVarValue {
	private final String value;

	public nbVarString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof nbVarString other && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
