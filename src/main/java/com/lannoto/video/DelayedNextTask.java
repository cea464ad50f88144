package com.lannoto.video;

import java.util.TimerTask;

/**
 * Asks for the next video ration when its wait is over.
 */
class DelayedNextTask extends TimerTask {
	private final LannoToVideoCore core;
	private final int round;

	DelayedNextTask(LannoToVideoCore core, int round) {
		this.core = core;
		this.round = round;
	}

	@Override
	public void run() {
		core.requestRation(round);
	}
}
