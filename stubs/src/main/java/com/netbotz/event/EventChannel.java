/* Stand-in for the client library's EventChannel: the client's publish/subscribe channel for
 * events from the central server. */
package com.netbotz.event;

import java.util.EventObject;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one event channel of the client. Thread-safe; publish hands each event to every subscribed
 * listener on the calling thread.
 */
public final class EventChannel {
	private static final EventChannel INSTANCE = new EventChannel();

	private final CopyOnWriteArrayList<EventChannelListener> listeners = new CopyOnWriteArrayList<>();

	private EventChannel() {
	}

	public static EventChannel getInstance() {
		return INSTANCE;
	}

	/** Adds a listener; a listener already subscribed is not added twice. */
	public void subscribe(EventChannelListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void unsubscribe(EventChannelListener listener) {
		listeners.remove(listener);
	}

	/** Delivers the event to every listener subscribed now. */
	public void publish(EventObject event) {
		for (EventChannelListener listener : listeners) {
			listener.handleEvent(event);
		}
	}
}
