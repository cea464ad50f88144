package com.lannoto.natives;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Fires when it is time to refresh the ads: refreshes and starts the next wait.
 */
class RefreshTimerTask extends TimerTask {
	/** Weak, so a pending timer does not keep the ad object alive. */
	private final WeakReference<LannoToNative> ownerReference;

	RefreshTimerTask(LannoToNative owner) {
		ownerReference = new WeakReference<LannoToNative>(owner);
	}

	@Override
	public void run() {
		LannoToNative owner = ownerReference.get();
		if (owner != null) {
			LannoToNative.thirtyMinutesRefreshTimeOut(owner);
		}
	}
}
