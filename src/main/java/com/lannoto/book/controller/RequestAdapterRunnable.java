package com.lannoto.book.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Asks the next ration's adapter for the missing number of ads.
 */
class RequestAdapterRunnable implements Runnable {
	private final LannoToBookNativeCore core;
	private final LannoToRation ration;
	private final int adCount;

	/** Whether the ration starts its round does not change the request. */
	RequestAdapterRunnable(LannoToBookNativeCore core, LannoToRation ration, int adCount, boolean firstRequest) {
		this.core = core;
		this.ration = ration;
		this.adCount = adCount;
	}

	@Override
	public void run() {
		core.buildAndRequestAdapter(ration, adCount);
	}
}
