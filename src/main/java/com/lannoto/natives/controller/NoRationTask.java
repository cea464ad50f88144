package com.lannoto.natives.controller;

/**
 * Tells the host that no network had an ad.
 */
class NoRationTask implements Runnable {
	private final LannoToNativeCore core;

	NoRationTask(LannoToNativeCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		core.nativeAdList = null;
		if (core.listener != null) {
			core.listener.onRequestNativeAdFail("no ad");
		}
	}
}
