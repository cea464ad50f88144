package com.lannoto.book.controller;

import com.lannoto.book.LannoToBookNativeAdInfo;

import java.util.List;

/**
 * Hands the collected ads to the host, also when the rations ran out after some came; the next
 * request collects anew.
 */
class RequestSuccessRunnable implements Runnable {
	private final LannoToBookNativeCore core;

	RequestSuccessRunnable(LannoToBookNativeCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		List<LannoToBookNativeAdInfo> ads = core.adInfoList;
		core.adInfoList = null;
		core.listener.onRequestNativeAdSuccess(ads);
	}
}
