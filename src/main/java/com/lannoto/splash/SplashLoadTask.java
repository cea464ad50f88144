package com.lannoto.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToSplashMode;

/**
 * Fills in a splash's request settings (its container and size), gets its config and tells it
 * when the config is there.
 */
class SplashLoadTask implements Runnable {
	private final LannoToSplash splash;
	private final LannoToConfigInterface configInterface;
	private final String appId;
	private final ViewGroup adLayout;
	private final ViewGroup stayLayout;

	/** How long the ad stays, how many ads and the display mode come with the ad, not the request. */
	SplashLoadTask(LannoToSplash splash, LannoToConfigInterface configInterface, Activity activity, String appId,
			ViewGroup adLayout, ViewGroup stayLayout, int seconds, int adCount, LannoToSplashMode mode) {
		this.splash = splash;
		this.configInterface = configInterface;
		this.appId = appId;
		this.adLayout = adLayout;
		this.stayLayout = stayLayout;
	}

	@Override
	public void run() {
		LannoToConfigCenter configCenter = splash.configCenter;
		splash.appId = appId;
		configCenter.setAppid(appId);
		configCenter.setAdType(2);
		configCenter.setUa(splash.userAgent);
		configCenter.setView(adLayout);
		configCenter.setCustomView(stayLayout);
		configCenter.setWidth(adLayout.getWidth());
		configCenter.setHeight(adLayout.getHeight());
		configCenter.requestConfigFor(configInterface);
	}
}
