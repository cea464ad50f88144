package com.lannoto.adapters;

import java.util.TimerTask;

/**
 * Fires when a loaded interstitial ad has expired.
 */
class StaleDatedInterstitialTask extends TimerTask {
	private final LannoToAdapter adapter;

	StaleDatedInterstitialTask(LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.onStaleDatedTimeOut();
	}
}
