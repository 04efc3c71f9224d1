/* Stand-in for the device library's nbVarVarID: a value naming another variable or device by id. */
package com.obmenix.botzware.interfaces;

import java.util.Objects;

/**
 * An id value, equal to another with the same id.
 */
public class nbVarVarID extends nbVarValue {
	private final String value;

	public nbVarVarID(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof nbVarVarID other && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}
}
