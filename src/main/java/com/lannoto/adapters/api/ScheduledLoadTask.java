package com.lannoto.adapters.api;

/**
 * Asks the server for a banner ad and loads the answer, unless the request timed out meanwhile.
 */
class ScheduledLoadTask implements Runnable {
	private final LannoToBannerAdapter adapter;

	ScheduledLoadTask(LannoToBannerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String answer = AdRequest.post(adapter, adapter.buildRequestJson(adapter.configCenter, adapter.activity));
		if (!adapter.timedOut) {
			adapter.loadAd(answer);
		}
	}
}
