package com.lannoto.controller.configsource;

import android.app.Activity;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.interstitial.LannoToConfigInterface;

/**
 * Fills in what an ad object's requests need from its activity: the user's country.
 */
public class ActivityPrepareTask implements Runnable {
	private final LannoToConfigInterface owner;
	private final Activity activity;

	public ActivityPrepareTask(LannoToConfigInterface owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		owner.getadslefeeConfigCenter().setCountryCode(CountryCodeHelper.getCountryCode(activity));
	}
}
