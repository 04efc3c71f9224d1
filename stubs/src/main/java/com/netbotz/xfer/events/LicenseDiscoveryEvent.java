/* Stand-in for the device library's LicenseDiscoveryEvent: a discovery found more devices than the
 * licences allow. */
package com.netbotz.xfer.events;

import java.util.EventObject;

/**
 * Tells that the licence limit kept discovered devices out; carries the number of licences.
 */
public class LicenseDiscoveryEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int totalLicenses;

	public LicenseDiscoveryEvent(Object source, int totalLicenses) {
		super(source);
		this.totalLicenses = totalLicenses;
	}

	public int getTotalLicenses() {
		return totalLicenses;
	}
}
