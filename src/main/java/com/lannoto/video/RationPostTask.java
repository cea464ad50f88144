package com.lannoto.video;

import com.lannoto.model.obj.LannoToRation;

/**
 * Builds the adapter of a video ration and asks it for an ad, on the UI thread.
 */
class RationPostTask implements Runnable {
	private final LannoToVideoCore core;
	private final LannoToRation ration;

	RationPostTask(LannoToVideoCore core, LannoToRation ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public void run() {
		core.buildAndRequestAdapter(ration);
	}
}
