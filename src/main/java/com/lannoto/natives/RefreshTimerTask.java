package com.lannoto.natives;

import java.util.TimerTask;

/**
 * Fires when it is time to refresh the ads: refreshes and starts the next wait.
 */
class RefreshTimerTask extends TimerTask {
	private final LannoToNative owner;

	RefreshTimerTask(LannoToNative owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LannoToNative.thirtyMinutesRefreshTimeOut(owner);
	}
}
