package com.lannoto.interstitial;

import android.view.ViewGroup;

import com.lannoto.controller.configsource.LannoToConfigCenter;

/**
 * Fills in an interstitial's request settings, gets its config and tells it when the config is
 * there.
 */
class InterstitialLoadTask implements Runnable {
	private final LannoToInterstitial interstitial;
	private final LannoToConfigInterface configInterface;
	private final String appId;
	private final boolean manualRefresh;
	private final int adType;

	/** A local view is not part of the request. */
	InterstitialLoadTask(LannoToInterstitial interstitial, LannoToConfigInterface configInterface, String appId,
			boolean manualRefresh, int adType, ViewGroup localView) {
		this.interstitial = interstitial;
		this.configInterface = configInterface;
		this.appId = appId;
		this.manualRefresh = manualRefresh;
		this.adType = adType;
	}

	@Override
	public void run() {
		LannoToConfigCenter configCenter = interstitial.configCenter;
		interstitial.appId = appId;
		configCenter.setAppid(appId);
		configCenter.setAdType(adType);
		configCenter.setManualRefresh(manualRefresh);
		configCenter.setUa(interstitial.userAgent);
		configCenter.requestConfigFor(configInterface);
	}
}
