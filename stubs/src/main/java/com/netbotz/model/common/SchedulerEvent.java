/* Stand-in for the device library's SchedulerEvent: a change to a scheduled job. */
package com.netbotz.model.common;

import java.util.EventObject;

/**
 * An event about a scheduled job, telling what kind of change happened.
 */
public class SchedulerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** Kinds of change. */
	public enum Type {
		CREATE, UPDATE, STATE, DELETE
	}

	private final Type type;

	public SchedulerEvent(Object source, Type type) {
		super(source);
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
