/*
 * Stores the app id on the banner view, sets its config center's app id, ad type 0, the view's
 * user agent and the country code, and only then asks the center for the config on behalf of the
 * given interface.
 */
package com.lannoto.adview;

import android.app.Activity;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;

/**
 * Fills in the banner's request settings, gets its config and tells it when the config is there.
 */
class ConfigRequestTask implements Runnable {
	private final LannoToBannerView view;
	private final LannoToConfigInterface configInterface;
	private final Activity activity;
	private final String appId;

	ConfigRequestTask(LannoToBannerView view, LannoToConfigInterface configInterface, Activity activity, String appId) {
		this.view = view;
		this.configInterface = configInterface;
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public void run() {
		LannoToConfigCenter configCenter = view.configCenter;
		view.appId = appId;
		configCenter.setAppid(appId);
		configCenter.setAdType(0);
		configCenter.setUa(view.userAgent);
		// The code is the SIM's country, else the default locale's, in upper case.
		configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
		configCenter.requestConfigFor(configInterface);
	}
}
