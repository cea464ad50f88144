package com.lannoto.controller.configsource;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToDeviceInfo;

/**
 * Looks up where the device is and keeps it in the config center as "latitude,longitude".
 */
public class LocationTask implements Runnable {
	private final LannoToConfigInterface owner;

	/** The second ad object is the same one; it is not needed to find the location. */
	public LocationTask(LannoToConfigInterface owner, LannoToConfigInterface configInterface) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivityReference().get();
		if (activity == null) {
			return;
		}
		// The device info gives "latitude longitude"; the counts read "latitude,longitude".
		String location = LannoToDeviceInfo.getLocationFromGPSOrNET(activity);
		if (!TextUtils.isEmpty(location)) {
			owner.getadslefeeConfigCenter().setLatitudeAndlongitude(location.trim().replace(' ', ','));
		}
	}
}
