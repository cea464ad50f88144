package com.lannoto.adapters.api;

/**
 * Loads an html splash ad's page into its hidden view, with the bridge that its page tells when
 * it has loaded or failed.
 */
class HtmlSplashLoadTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	HtmlSplashLoadTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.splashView.load(new LannoToSplashAdapter.MyJavaScriptInterface(adapter));
	}
}
