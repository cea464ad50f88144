package com.lannoto.controller;

import java.util.TimerTask;

/**
 * Fires when it is time to refresh the banner's config.
 */
class ThirtyMinutesRefreshTask extends TimerTask {
	private final LannoToBannerCore core;

	ThirtyMinutesRefreshTask(LannoToBannerCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		core.thirtyMinutesRefreshTimeOut();
	}
}
