package com.lannoto.controller.configsource;

import android.app.Activity;

import com.lannoto.interstitial.LannoToConfigInterface;

/**
 * Gets an ad object's config anew, so its next requests use the server's current rations.
 */
public class RefreshLoadTask implements Runnable {
	private final LannoToConfigInterface owner;

	public RefreshLoadTask(LannoToConfigInterface owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivityReference().get();
		if (activity != null) {
			owner.getadslefeeConfigCenter().requestConfig(activity);
		}
	}
}
