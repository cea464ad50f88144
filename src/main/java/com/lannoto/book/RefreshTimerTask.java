package com.lannoto.book;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Fires when it is time to refresh the ads: refreshes and starts the next wait.
 */
class RefreshTimerTask extends TimerTask {
	/** Weak, so a pending timer does not keep the ad object alive. */
	private final WeakReference<LannoToBookNative> ownerReference;

	RefreshTimerTask(LannoToBookNative owner) {
		ownerReference = new WeakReference<LannoToBookNative>(owner);
	}

	@Override
	public void run() {
		LannoToBookNative owner = ownerReference.get();
		if (owner != null) {
			owner.thirtyMinutesRefreshTimeOut();
		}
	}
}
