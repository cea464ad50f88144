package com.lannoto.adview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the landing page's title as the browser's title.
 */
class WebChromeListener extends WebChromeClient {
	private final LannoToWebView activity;

	WebChromeListener(LannoToWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
