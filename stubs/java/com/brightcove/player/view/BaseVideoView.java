// Stand-in for the Brightcove Player SDK (com.brightcove.player, vendor repository, not available here): a player over the
// platform VideoView that plays the videos added to it and emits didSetVideo, play, pause, progress (every
// 500 ms while playing), completed and error events.
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVideoView extends FrameLayout {
	private static final int PROGRESS_INTERVAL = 500;

	private final EventEmitter eventEmitter = new EventEmitter();
	private final List<Video> videos = new ArrayList<>();
	private VideoView videoView;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				Map<String, Object> properties = new HashMap<>();
				properties.put("playheadPosition", videoView.getCurrentPosition());
				properties.put("duration", videoView.getDuration());
				eventEmitter.emit("progress", properties);
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public BaseVideoView(Context context) {
		super(context);
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		videoView = new VideoView(getContext());
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoView.setOnCompletionListener(mp -> {
			removeCallbacks(progress);
			eventEmitter.emit("completed");
		});
		videoView.setOnErrorListener((mp, what, extra) -> {
			removeCallbacks(progress);
			Map<String, Object> properties = new HashMap<>();
			properties.put("error_code", "sourceNotPlayable");
			properties.put("what", what);
			properties.put("extra", extra);
			eventEmitter.emit("error", properties);
			return true;
		});
	}

	public EventEmitter getEventEmitter() {
		return eventEmitter;
	}

	public void add(Video video) {
		videos.add(video);
		if (videos.size() == 1) {
			videoView.setVideoURI(Uri.parse(video.getUrl()));
			Map<String, Object> properties = new HashMap<>();
			properties.put("video", video);
			eventEmitter.emit("didSetVideo", properties);
		}
	}

	public void start() {
		videoView.start();
		eventEmitter.emit("play");
		removeCallbacks(progress);
		post(progress);
	}

	public void pause() {
		videoView.pause();
		eventEmitter.emit("pause");
	}

	public void stopPlayback() {
		removeCallbacks(progress);
		videoView.stopPlayback();
	}

	public void clear() {
		stopPlayback();
		videos.clear();
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public long getCurrentPositionLong() {
		return videoView.getCurrentPosition();
	}

	public void seekTo(int msec) {
		videoView.seekTo(msec);
	}

	public void seekTo(long msec) {
		videoView.seekTo((int) msec);
	}

	public void setMediaController(BrightcoveMediaController mediaController) {
		videoView.setMediaController(mediaController);
	}
}
