package com.lannoto.adapters.api;

/**
 * Caches a splash ad's image (an image ad's, or the one an html ad shows), then shows the ad; a
 * failed cache shows the image from its URL.
 */
class ImageAdLoadTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	ImageAdLoadTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String murl = adapter.currentAd.getMurl();
		adapter.loadImage(murl, murl);
		adapter.configInterface.getHandler().post(new ImageLoadedTask(adapter));
	}
}
