package com.lannoto.adapters.api;

/**
 * Asks the server for a video ad and loads the answer.
 */
class VideoRequestTask implements Runnable {
	private final LannoToVideoAdapter adapter;

	VideoRequestTask(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.loadVideo(AdRequest.post(adapter, adapter.buildRequestJson(adapter.configCenter, adapter.activity)));
	}
}
