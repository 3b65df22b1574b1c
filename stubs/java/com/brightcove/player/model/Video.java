// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): a video id and the address
// its media is played from.
package com.brightcove.player.model;

public class Video {
	private final String id;
	private final String url;

	public Video(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Video{" + id + " " + url + "}";
	}
}
