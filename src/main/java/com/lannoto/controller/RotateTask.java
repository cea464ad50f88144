package com.lannoto.controller;

import java.util.TimerTask;

/**
 * Moves the banner's rotation on when its wait is over: state 1 starts a new round, 0 tries the
 * next ration of the round.
 */
class RotateTask extends TimerTask {
	private final LannoToBannerCore core;
	private final int state;

	RotateTask(LannoToBannerCore core, int state) {
		this.core = core;
		this.state = state;
	}

	@Override
	public void run() {
		core.onRequestState(state);
	}
}
