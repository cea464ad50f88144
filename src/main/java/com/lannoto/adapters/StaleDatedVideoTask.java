package com.lannoto.adapters;

import java.util.TimerTask;

/**
 * Fires when a loaded video ad has expired.
 */
class StaleDatedVideoTask extends TimerTask {
	private final LannoToAdapter adapter;

	StaleDatedVideoTask(LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.onStaleDatedTimeOutVideo();
	}
}
