/* Stand-in for the client widget library's ObservableErrorList: validation errors by id. */
package com.obmenix.isxc.widgetutils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Validation errors keyed by an id, in the order they were added. Observers hear of every change.
 */
@SuppressWarnings("deprecation")
public class ObservableErrorList extends Observable {
	private final Map<String, String> errors = new LinkedHashMap<String, String>();

	/**
	 * Adds or replaces the error with this id.
	 */
	public void addError(String id, String message) {
		if (!message.equals(errors.put(id, message))) {
			changed();
		}
	}

	/**
	 * Removes the error with this id, if present.
	 */
	public void removeError(String id) {
		if (errors.remove(id) != null) {
			changed();
		}
	}

	/**
	 * Same as {@link #removeError(String)}.
	 */
	public void remove(String id) {
		removeError(id);
	}

	/**
	 * Removes every error.
	 */
	public void clear() {
		if (!errors.isEmpty()) {
			errors.clear();
			changed();
		}
	}

	/**
	 * @return the errors, id to message, oldest first (read-only)
	 */
	public Map<String, String> getErrors() {
		return Collections.unmodifiableMap(errors);
	}

	private void changed() {
		setChanged();
		notifyObservers();
	}
}
