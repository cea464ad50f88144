package com.lannoto.adview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The landing page browser's web view client: links stay in it unless the browser handles their
 * scheme, the toolbar shows loading, and a loaded page counts as shown.
 */
class WebViewCallback extends WebViewClient {
	private final LannoToWebView activity;

	WebViewCallback(LannoToWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.handleUrlScheme(url) == -1) {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.showLoadFinished();
		activity.notifyPageComplete();
	}
}
