package com.lannoto.adapters.api;

/**
 * Asks the server for an interstitial ad and hands the answer on, unless the request timed out.
 */
class HandleRunnable implements Runnable {
	private final LannoToInterstitialAdapter adapter;

	HandleRunnable(LannoToInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String answer = AdRequest.post(adapter, adapter.buildRequestJson(adapter.configCenter, adapter.activity));
		if (!adapter.timedOut) {
			adapter.onAdDataReceived(answer);
		}
	}
}
