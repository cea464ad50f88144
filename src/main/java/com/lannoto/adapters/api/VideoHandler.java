package com.lannoto.adapters.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves a playing video ad's progress bar on, every half second while it plays.
 */
class VideoHandler extends Handler {
	static final int PROGRESS = 1;

	private final LannoToVideoAdapter adapter;

	VideoHandler(LannoToVideoAdapter adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != PROGRESS || adapter.videoView == null || adapter.finished) {
			return;
		}
		int duration = adapter.videoView.getDuration();
		if (duration > 0 && adapter.progressBar != null) {
			adapter.progressBar.setProgress(adapter.videoView.getCurrentPosition() * 100 / duration);
		}
		sendEmptyMessageDelayed(PROGRESS, 500);
	}
}
