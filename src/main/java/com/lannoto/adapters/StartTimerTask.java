package com.lannoto.adapters;

import java.util.TimerTask;

/**
 * Fires when an adapter's request has taken longer than its timeout.
 */
class StartTimerTask extends TimerTask {
	private final LannoToAdapter adapter;

	StartTimerTask(LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.requestTimeOut();
	}
}
