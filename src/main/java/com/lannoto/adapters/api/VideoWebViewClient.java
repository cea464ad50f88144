package com.lannoto.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of a video ad's page: a followed link is the ad's click.
 */
class VideoWebViewClient extends WebViewClient {
	private final LannoToVideoAdapter adapter;

	/** The mode byte is not needed to follow a link. */
	VideoWebViewClient(LannoToVideoAdapter adapter, byte mode) {
		this.adapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		adapter.onVideoClick(url);
		return true;
	}
}
