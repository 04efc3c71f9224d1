/* Stand-in for the device library's DiscoveryEvent: a discovery entry was created, changed, changed
 * its job state or was deleted. */
package com.netbotz.model.discovery;

import com.netbotz.model.common.SchedulerEvent;

/**
 * A scheduler event about one discovery entry.
 */
public class DiscoveryEvent extends SchedulerEvent {
	private static final long serialVersionUID = 1L;

	private final transient DiscoveryEntry entry;

	public DiscoveryEvent(Object source, Type type, DiscoveryEntry entry) {
		super(source, type);
		this.entry = entry;
	}

	public DiscoveryEntry getEntry() {
		return entry;
	}
}
