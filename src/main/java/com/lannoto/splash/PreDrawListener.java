package com.lannoto.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Starts loading the splash once its container is laid out, so the ad gets the container's
 * size. The container takes the ad and, for the networks that ask for one, is also its parent.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	/** Seconds a splash ad stays by default, and the number of ads asked for. */
	private static final int SECONDS = 5;
	private static final int AD_COUNT = 1;

	private final LannoToSplash splash;
	private final ViewGroup container;
	private final Activity activity;
	private final String appId;

	PreDrawListener(LannoToSplash splash, ViewGroup container, Activity activity, String appId) {
		this.splash = splash;
		this.container = container;
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public boolean onPreDraw() {
		container.getViewTreeObserver().removeOnPreDrawListener(this);
		if (!splash.adLoaded) {
			splash.adLoaded = true;
			splash.loadAd(activity, appId, container, container, SECONDS, AD_COUNT, null);
		}
		return true;
	}
}
