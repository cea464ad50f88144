package com.lannoto.book.controller;

/**
 * Tells the host that its ads were dropped because it asked for another size meanwhile.
 */
class RequestSizeChangedRunnable implements Runnable {
	private final LannoToBookNativeCore core;

	RequestSizeChangedRunnable(LannoToBookNativeCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		core.listener.onRequestNativeAdSizeChanged();
	}
}
