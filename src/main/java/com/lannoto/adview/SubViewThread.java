package com.lannoto.adview;

import android.view.ViewGroup;

/**
 * Reports a banner ad that has been put on screen to the core, which counts the show and
 * schedules the next ad.
 */
class SubViewThread extends Thread {
	private final LannoToBannerView view;
	private final ViewGroup newView;

	SubViewThread(LannoToBannerView view, ViewGroup newView) {
		this.view = view;
		this.newView = newView;
	}

	@Override
	public void run() {
		view.handler.post(new Runnable() {
			@Override
			public void run() {
				if (view.bannerCore != null) {
					view.bannerCore.showAd(newView);
				}
			}
		});
	}
}
