package com.lannoto.interstitial;

import com.lannoto.adapters.LannoToAdapter;

/**
 * Shows the ready interstitial ad of an adapter, on the UI thread.
 */
class ShowAdapterTask implements Runnable {
	private final LannoToAdapter adapter;

	ShowAdapterTask(LannoToInterstitialCore core, LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.showInterstitialAd();
	}
}
