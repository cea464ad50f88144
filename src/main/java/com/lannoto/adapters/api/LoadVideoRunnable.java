package com.lannoto.adapters.api;

/**
 * Builds the video ad's player and starts caching its video, on the UI thread.
 */
class LoadVideoRunnable implements Runnable {
	private final LannoToVideoAdapter adapter;
	private final String videoUrl;

	LoadVideoRunnable(LannoToVideoAdapter adapter, String videoUrl) {
		this.adapter = adapter;
		this.videoUrl = videoUrl;
	}

	@Override
	public void run() {
		adapter.setupVideoView(videoUrl);
	}
}
