// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): the player view used in
// layouts; here the platform-VideoView player of BaseVideoView.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {
	public BrightcoveExoPlayerVideoView(Context context) {
		super(context);
	}

	public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
