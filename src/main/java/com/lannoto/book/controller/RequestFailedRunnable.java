package com.lannoto.book.controller;

/**
 * Tells the host that no network had an ad.
 */
class RequestFailedRunnable implements Runnable {
	private final LannoToBookNativeCore core;

	RequestFailedRunnable(LannoToBookNativeCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		core.adInfoList = null;
		if (core.listener != null) {
			core.listener.onRequestNativeAdFail("no ad");
		}
	}
}
