package com.lannoto.interstitial;

import java.util.TimerTask;

/**
 * Asks for the next interstitial ration when its wait is over.
 */
class DelayedRationTask extends TimerTask {
	private final LannoToInterstitialCore core;
	private final int requestMode;

	DelayedRationTask(LannoToInterstitialCore core, int requestMode) {
		this.core = core;
		this.requestMode = requestMode;
	}

	@Override
	public void run() {
		LannoToInterstitialCore.startLoadRation(core, requestMode);
	}
}
