package com.lannoto.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Builds the adapter of a ration and asks it for an ad, on the banner's UI thread.
 */
class RequestAdapterTask implements Runnable {
	private final LannoToBannerCore core;
	private final LannoToRation ration;

	RequestAdapterTask(LannoToBannerCore core, LannoToRation ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public void run() {
		core.buildAndRequestAdapter(ration);
	}
}
