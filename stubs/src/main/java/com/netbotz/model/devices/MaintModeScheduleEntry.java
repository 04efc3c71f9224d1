/* Stand-in for the device library's MaintModeScheduleEntry: a scheduled entrance into or exit from
 * maintenance mode for some devices. */
package com.netbotz.model.devices;

import com.obmenix.botzware.interfaces.nbVarVarID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A maintenance mode schedule.
 */
public class MaintModeScheduleEntry {
	private String id;
	private final Collection<nbVarVarID> deviceIds = new ArrayList<>();
	private String entryOwnerID;
	private boolean mmState;
	private long nextFireTime;
	private String notes = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Ids of the scheduled devices. */
	public Collection<nbVarVarID> getDeviceIds() {
		return deviceIds;
	}

	/** Decimal user id of the owner, or null. */
	public String getEntryOwnerID() {
		return entryOwnerID;
	}

	public void setEntryOwnerID(String entryOwnerID) {
		this.entryOwnerID = entryOwnerID;
	}

	/** True when the schedule enters maintenance mode, false when it exits. */
	public boolean getMMState() {
		return mmState;
	}

	public void setMMState(boolean mmState) {
		this.mmState = mmState;
	}

	/** When the schedule fires next, in milliseconds since the epoch. */
	public long getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(long nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes != null ? notes : "";
	}
}
