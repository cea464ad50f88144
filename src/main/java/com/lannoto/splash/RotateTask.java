package com.lannoto.splash;

import java.util.TimerTask;

/**
 * Moves the splash on to its next ration after one failed.
 */
class RotateTask extends TimerTask {
	private final LannoToSplashCore core;
	private final int round;

	RotateTask(LannoToSplashCore core, int round) {
		this.core = core;
		this.round = round;
	}

	@Override
	public void run() {
		core.splash.handler.post(new Runnable() {
			@Override
			public void run() {
				core.loadNextRation(round);
			}
		});
	}
}
