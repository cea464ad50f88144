package com.lannoto.adview;

import com.lannoto.controller.LannoToBannerCore;

/**
 * Starts the banner's rotation, creating its core on the first start.
 */
class RefreshAdRunnable implements Runnable {
	private final LannoToBannerView view;

	RefreshAdRunnable(LannoToBannerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.bannerCore == null) {
			view.bannerCore = new LannoToBannerCore(view, view.listener);
		}
		view.bannerCore.startRotate(false);
	}
}
