package com.lannoto.adapters.api;

import com.lannoto.splash.LannoToSplashCore;

/**
 * Shows a loaded splash ad: the view appears, the show is counted and the splash core hears of
 * the ad.
 */
class ImageLoadedTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	ImageLoadedTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		LannoToSplashCore core = adapter.getadslefeeSplashCore().get();
		if (core == null || adapter.splashView == null || adapter.splashView.isAdShown()) {
			return;
		}
		adapter.shoutdownTimer();
		adapter.splashView.showAd(adapter.getRibAdcout(), adapter.getRation());
		core.reportShow(adapter.getRibAdcout());
		if (adapter.adslefeeCoreListener != null) {
			adapter.adslefeeCoreListener.requestAdSuccess(adapter.splashView, adapter.getRation().nwid);
		}
	}
}
