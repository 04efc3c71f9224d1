/* Stand-in for the client's device discovery service (discovery entries kept by the central server). */
package com.obmenix.isxc.device.model.device;

import java.util.Collection;

import com.netbotz.model.discovery.DiscoveryEntry;

/**
 * Saved discovery entries; every change is published as a DiscoveryEvent on the EventChannel.
 */
public interface IDeviceDiscoveryService {
	Collection<DiscoveryEntry> getDiscoveryEntries();

	/** Saves a new entry, or the changes of a saved one; returns the saved entry. */
	DiscoveryEntry createDeviceDiscovery(DiscoveryEntry entry);

	void startDeviceDiscovery(DiscoveryEntry entry);

	void stopDeviceDiscovery(DiscoveryEntry entry);

	void deleteDiscoveryEntries(Collection<DiscoveryEntry> entries);
}
