package com.lannoto.adapters.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Moves a playing video ad's progress bar on, every half second while it plays, and shows its
 * close button when asked.
 */
class VideoHandler extends Handler {
	static final int PROGRESS = 1;
	static final int SHOW_CLOSE = 2;

	private final LannoToVideoAdapter adapter;

	VideoHandler(LannoToVideoAdapter adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW_CLOSE && adapter.closeButton != null) {
			adapter.closeButton.setVisibility(View.VISIBLE);
		}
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
