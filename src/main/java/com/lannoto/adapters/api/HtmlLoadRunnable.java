package com.lannoto.adapters.api;

/**
 * Prepares an interstitial ad's web view with its content, on the UI thread.
 */
class HtmlLoadRunnable implements Runnable {
	private final LannoToInterstitialAdapter adapter;
	private final String html;

	HtmlLoadRunnable(LannoToInterstitialAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	@Override
	public void run() {
		adapter.setupWebView(html);
	}
}
