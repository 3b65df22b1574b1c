// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): the platform MediaController
// whose controls hide after the show/hide timeout.
package com.brightcove.player.mediacontroller;

import android.widget.MediaController;

import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController extends MediaController {
	private int showHideTimeout = 3000;

	public BrightcoveMediaController(BaseVideoView videoView) {
		super(videoView.getContext());
	}

	public void setShowHideTimeout(int timeout) {
		showHideTimeout = timeout;
	}

	@Override
	public void show() {
		show(showHideTimeout);
	}
}
