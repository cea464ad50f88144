package com.lannoto.interstitial;

import com.lannoto.model.obj.LannoToRation;

/**
 * Builds the adapter of an interstitial ration and asks it for an ad, on the UI thread.
 */
class ShowRationTask implements Runnable {
	private final LannoToInterstitialCore core;
	private final LannoToRation ration;

	ShowRationTask(LannoToInterstitialCore core, LannoToRation ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public void run() {
		LannoToInterstitialCore.buildAndRequestAdapter(core, ration);
	}
}
