package com.lannoto.controller.configsource;

import com.lannoto.interstitial.LannoToConfigInterface;

/**
 * Gets an ad object's config and tells it when it is there.
 */
public class ConfigRequestTask implements Runnable {
	private final LannoToConfigInterface owner;
	private final LannoToConfigCenter configCenter;

	public ConfigRequestTask(LannoToConfigInterface owner, LannoToConfigCenter configCenter) {
		this.owner = owner;
		this.configCenter = configCenter;
	}

	@Override
	public void run() {
		configCenter.requestConfigFor(owner);
	}
}
