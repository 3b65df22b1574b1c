// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): dispatches events by type name
// to the listeners registered with on(); a request event is answered through respond().
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
	private final Map<String, List<EventListener>> listeners = new HashMap<>();
	private boolean enabled = true;
	private int nextToken;

	public int on(String type, EventListener listener) {
		List<EventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(type, list);
		}
		list.add(listener);
		return nextToken++;
	}

	public void emit(String type) {
		emit(type, new HashMap<>());
	}

	public void emit(String type, Map<String, Object> properties) {
		dispatch(new Event(type, properties));
	}

	public void request(String type, Map<String, Object> properties, EventListener responseListener) {
		Event event = new Event(type, properties);
		event.responseListener = responseListener;
		dispatch(event);
	}

	public void respond(Event event) {
		if (enabled && event.responseListener != null) {
			event.responseListener.processEvent(event);
		}
	}

	public void disable() {
		enabled = false;
	}

	private void dispatch(Event event) {
		List<EventListener> list = listeners.get(event.getType());
		if (!enabled || list == null) {
			return;
		}
		for (EventListener listener : new ArrayList<>(list)) {
			listener.processEvent(event);
		}
	}
}
