package com.lannoto.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of an interstitial ad: a followed link is the ad's click.
 */
class InterstitialWebViewClient extends WebViewClient {
	private final LannoToInterstitialAdapter adapter;

	InterstitialWebViewClient(LannoToInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adapter.handleClick(url);
		return true;
	}
}
