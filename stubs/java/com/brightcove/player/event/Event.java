// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): an event with a type name
// and properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
	public final Map<String, Object> properties;
	private final String type;
	EventListener responseListener;

	public Event(String type, Map<String, Object> properties) {
		this.type = type;
		this.properties = properties != null ? properties : new HashMap<>();
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Event{" + type + " " + properties + "}";
	}
}
