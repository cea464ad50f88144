package com.lannoto.adapters.api;

/**
 * Asks the server for a splash ad of the container's size and keeps the answer, on the UI thread.
 */
class SplashRequestTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	/** The size is already in the config center, where the request reads it. */
	SplashRequestTask(LannoToSplashAdapter adapter, int width, int height) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		final String answer = AdRequest.post(adapter, adapter.buildRequestJson(adapter.configCenter, adapter.activity));
		adapter.configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				adapter.cacheAd(answer);
			}
		});
	}
}
