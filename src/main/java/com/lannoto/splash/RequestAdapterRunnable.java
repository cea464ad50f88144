package com.lannoto.splash;

import com.lannoto.model.obj.LannoToRation;

/**
 * Builds the adapter of a splash ration and asks it for an ad, on the UI thread.
 */
class RequestAdapterRunnable implements Runnable {
	private final LannoToSplashCore core;
	private final LannoToRation ration;

	RequestAdapterRunnable(LannoToSplashCore core, LannoToRation ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public void run() {
		core.requestAdapter(ration);
	}
}
