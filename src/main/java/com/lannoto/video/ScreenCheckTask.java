package com.lannoto.video;

import android.app.Activity;

import com.lannoto.util.LannoToDeviceInfo;

import java.util.TimerTask;

/**
 * Waits while the screen is locked, then schedules the video's next request. The device info's
 * isScreenLocked answers true when the screen is not locked.
 */
class ScreenCheckTask extends TimerTask {
	private final LannoToVideoCore core;
	private final int delay;
	private final int round;

	ScreenCheckTask(LannoToVideoCore core, int delay, int round) {
		this.core = core;
		this.delay = delay;
		this.round = round;
	}

	@Override
	public void run() {
		Activity activity = core.video.activityReference.get();
		if (activity != null && LannoToDeviceInfo.isScreenLocked(activity)) {
			cancel();
			core.scheduleNext(delay, round);
		}
	}
}
