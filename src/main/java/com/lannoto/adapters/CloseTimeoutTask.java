package com.lannoto.adapters;

import java.util.TimerTask;

/**
 * Reports a custom event interstitial closed when its close callback never came.
 */
class CloseTimeoutTask extends TimerTask {
	private final LannoToInterstitialCustomEventPlatformAdapter adapter;

	CloseTimeoutTask(LannoToInterstitialCustomEventPlatformAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		LannoToInterstitialCustomEventPlatformAdapter.closeTimeOut(adapter);
	}
}
