package com.lannoto.adview;

import java.util.TimerTask;

/**
 * Counts the landing page as shown when it has been open two seconds, whether it finished
 * loading or not.
 */
class ToolbarTimerTask extends TimerTask {
	private final LannoToWebView activity;

	ToolbarTimerTask(LannoToWebView activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.notifyPageComplete();
			}
		});
	}
}
