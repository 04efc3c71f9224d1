/* Stand-in for the device library's JobState: the run state of a scheduled job such as a
 * discovery. */
package com.netbotz.job;

/**
 * Job run states.
 */
public enum JobState {
	IDLE, WAITING, RUNNING, DONE, CANCELLED;

	public boolean isWaiting() {
		return this == WAITING;
	}

	public boolean isRunning() {
		return this == RUNNING;
	}

	public boolean isDone() {
		return this == DONE;
	}

	public boolean isCancelled() {
		return this == CANCELLED;
	}
}
