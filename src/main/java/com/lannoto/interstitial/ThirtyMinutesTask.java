package com.lannoto.interstitial;

import java.util.TimerTask;

/**
 * Fires when it is time to refresh the interstitial's config.
 */
class ThirtyMinutesTask extends TimerTask {
	private final LannoToInterstitialCore core;

	ThirtyMinutesTask(LannoToInterstitialCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		LannoToInterstitialCore.thirtyMinutesRefreshTimeOut(core);
	}
}
