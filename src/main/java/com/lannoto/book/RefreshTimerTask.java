package com.lannoto.book;

import java.util.TimerTask;

/**
 * Fires when it is time to refresh the ads: refreshes and starts the next wait.
 */
class RefreshTimerTask extends TimerTask {
	private final LannoToBookNative owner;

	RefreshTimerTask(LannoToBookNative owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.thirtyMinutesRefreshTimeOut();
	}
}
