package com.lannoto.adview;

/**
 * The host's request for an ad: starts the banner's rotation on its UI thread.
 */
class LoadAdTask implements Runnable {
	private final LannoToBannerView view;

	LoadAdTask(LannoToBannerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handler.post(new RefreshAdRunnable(view));
	}
}
