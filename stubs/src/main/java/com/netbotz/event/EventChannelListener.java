/* Stand-in for the client library's EventChannelListener: a subscriber of the server event
 * channel. */
package com.netbotz.event;

import java.util.EventObject;

/**
 * Receives the events published on the EventChannel.
 */
public interface EventChannelListener {
	/**
	 * Called for every event published on the channel, on the publishing thread.
	 *
	 * @param event the event
	 */
	void handleEvent(EventObject event);
}
