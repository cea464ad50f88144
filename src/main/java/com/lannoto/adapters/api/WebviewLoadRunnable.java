package com.lannoto.adapters.api;

/**
 * Loads an interstitial ad's content into its web view once the ad is on screen.
 */
class WebviewLoadRunnable implements Runnable {
	private final LannoToInterstitialAdapter adapter;

	WebviewLoadRunnable(LannoToInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (adapter.webView != null && adapter.bean != null) {
			adapter.webView.loadDataWithBaseURL(null, adapter.bean.getHtml(), "text/html", "UTF-8", null);
		}
	}
}
