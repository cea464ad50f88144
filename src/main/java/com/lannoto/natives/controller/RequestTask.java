/*
 * Runnable that carries one ration, the number of ads still wanted and whether a new round starts.
 * When run, it hands all three unchanged to the core's buildAndRequestAdapter.
 */
package com.lannoto.natives.controller;

import com.lannoto.model.obj.LannoToRation;

/**
 * Asks the next ration's adapter for the missing number of ads.
 */
class RequestTask implements Runnable {
	private final LannoToNativeCore core;
	private final LannoToRation ration;
	private final int adCount;
	private final boolean newRound;

	RequestTask(LannoToNativeCore core, LannoToRation ration, int adCount, boolean newRound) {
		this.core = core;
		this.ration = ration;
		this.adCount = adCount;
		this.newRound = newRound;
	}

	@Override
	public void run() {
		core.buildAndRequestAdapter(ration, adCount, newRound);
	}
}
