package com.lannoto.adapters.api;

/**
 * Asks the server for a book-native ad and loads the answer, unless the request timed out.
 */
class AdRequestRunnable implements Runnable {
	private final LannoToBookAdapter adapter;

	AdRequestRunnable(LannoToBookAdapter adapter) {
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
