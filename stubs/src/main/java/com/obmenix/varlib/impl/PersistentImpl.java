/* Stand-in for the device model library's PersistentImpl: base of the stored entities, which are
 * equal when they are of one class and carry the same id. */
package com.obmenix.varlib.impl;

import java.util.Objects;

/**
 * A stored entity with a string id; entities without an id are equal only to themselves.
 */
public abstract class PersistentImpl {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != null && o != null && o.getClass() == getClass()
				&& id.equals(((PersistentImpl) o).id);
	}

	@Override
	public int hashCode() {
		return id != null ? Objects.hash(getClass().getName(), id) : System.identityHashCode(this);
	}
}
