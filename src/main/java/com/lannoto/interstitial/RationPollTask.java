package com.lannoto.interstitial;

import android.app.Activity;

import com.lannoto.util.LannoToDeviceInfo;

import java.util.TimerTask;

/**
 * Waits while the screen is locked, then schedules the interstitial's next request. The device
 * info's isScreenLocked answers true when the screen is not locked.
 */
class RationPollTask extends TimerTask {
	private final LannoToInterstitialCore core;
	private final int delay;
	private final int requestMode;

	RationPollTask(LannoToInterstitialCore core, int delay, int requestMode) {
		this.core = core;
		this.delay = delay;
		this.requestMode = requestMode;
	}

	@Override
	public void run() {
		Activity activity = core.interstitial.activityReference.get();
		if (activity != null && LannoToDeviceInfo.isScreenLocked(activity)) {
			cancel();
			LannoToInterstitialCore.startScheduleRequest(core, delay, requestMode);
		}
	}
}
