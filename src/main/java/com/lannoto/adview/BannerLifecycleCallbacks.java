/*
 * Registered for the application's activity events, it sets the banner's flag true when the
 * banner's own activity resumes and false when it pauses. Every other activity and event is
 * ignored.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the banner's core whether the banner's activity is running, so it waits while it is not.
 */
class BannerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private final LannoToBannerView view;

	BannerLifecycleCallbacks(LannoToBannerView view) {
		this.view = view;
	}

	private boolean isBannerActivity(Activity activity) {
		// The activity is compared by identity through the weak reference. Once that activity is
		// collected, no activity matches and the flag stays as last set.
		return view.activityReference != null && view.activityReference.get() == activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (isBannerActivity(activity)) view.activityStateFlag_banner_core = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (isBannerActivity(activity)) view.activityStateFlag_banner_core = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
