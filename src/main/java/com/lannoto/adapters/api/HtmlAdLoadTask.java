package com.lannoto.adapters.api;

/**
 * Caches the image of a splash html ad, then shows the ad.
 */
class HtmlAdLoadTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	HtmlAdLoadTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		String murl = adapter.currentAd.getMurl();
		adapter.loadImage(murl, murl);
		adapter.configInterface.getHandler().post(new ImageLoadedTask(adapter));
	}
}
