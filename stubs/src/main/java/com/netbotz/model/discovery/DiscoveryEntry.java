/* Stand-in for the device library's DiscoveryEntry: a (scheduled) network discovery of devices. */
package com.netbotz.model.discovery;

import com.netbotz.job.JobState;
import com.obmenix.varlib.impl.PersistentImpl;

import java.util.Date;

/**
 * Base of the discovery kinds; equal as stored entities (see PersistentImpl).
 */
public abstract class DiscoveryEntry extends PersistentImpl {
	private String ipRange;
	private String cron;
	private boolean enabled;
	private boolean savedDiscovery;
	private String deviceGroupID;
	private String entryOwnerID;
	private String entryOwnerName;
	private JobState jobState = JobState.IDLE;
	private Date lastRun;

	/** Addresses to scan, e.g. "10.1-20.*.5"; a single address for Modbus. */
	public String getIpRange() {
		return ipRange;
	}

	public void setIpRange(String ipRange) {
		this.ipRange = ipRange;
	}

	/** Cron expression of the schedule, or null. */
	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	/** True when the schedule is enabled. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSavedDiscovery() {
		return savedDiscovery;
	}

	public void setSavedDiscovery(boolean savedDiscovery) {
		this.savedDiscovery = savedDiscovery;
	}

	/** Group that found devices go into, or null for the unassigned group. */
	public String getDeviceGroupID() {
		return deviceGroupID;
	}

	public void setDeviceGroupID(String deviceGroupID) {
		this.deviceGroupID = deviceGroupID;
	}

	/** Decimal user id of the owner, or null when a server admin owns it. */
	public String getEntryOwnerID() {
		return entryOwnerID;
	}

	public void setEntryOwnerID(String entryOwnerID) {
		this.entryOwnerID = entryOwnerID;
	}

	public String getEntryOwnerName() {
		return entryOwnerName;
	}

	public void setEntryOwnerName(String entryOwnerName) {
		this.entryOwnerName = entryOwnerName;
	}

	public JobState getJobState() {
		return jobState;
	}

	public void setJobState(JobState jobState) {
		this.jobState = jobState;
	}

	public Date getLastRun() {
		return lastRun;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}
}
