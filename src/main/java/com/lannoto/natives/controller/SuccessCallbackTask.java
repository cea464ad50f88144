package com.lannoto.natives.controller;

import java.util.List;

import com.lannoto.natives.LannoToNativeAdInfo;

/**
 * Hands the collected ads to the host; the next round collects anew. Also used when the rations
 * run out after some ads came: those are handed over.
 */
class SuccessCallbackTask implements Runnable {
	private final LannoToNativeCore core;

	SuccessCallbackTask(LannoToNativeCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		List<LannoToNativeAdInfo> ads = core.nativeAdList;
		core.nativeAdList = null;
		core.listener.onRequestNativeAdSuccess(ads);
	}
}
