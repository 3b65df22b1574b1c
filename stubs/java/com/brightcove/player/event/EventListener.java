// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here).
package com.brightcove.player.event;

public interface EventListener {
	void processEvent(Event event);
}
