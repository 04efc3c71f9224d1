/* Stand-in for the device library's VariableSet: the variables read from an appliance. */
package com.netbotz.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of device variables of mixed kinds.
 */
public class VariableSet {
	private final List<Object> variables = new ArrayList<>();

	public void add(Object variable) {
		variables.add(variable);
	}

	/** Returns the variables of the given kind, in order. */
	public <T> List<T> getVariableList(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Object variable : variables) {
			if (type.isInstance(variable)) {
				result.add(type.cast(variable));
			}
		}
		return result;
	}
}
