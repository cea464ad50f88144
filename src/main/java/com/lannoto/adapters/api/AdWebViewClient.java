package com.lannoto.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view client of a banner or book-native ad: a followed link is the ad's click, and a
 * banner whose page has loaded is reported received.
 */
class AdWebViewClient extends WebViewClient {
	private final LannoToBannerAdapter bannerAdapter;
	private final LannoToBookAdapter bookAdapter;

	AdWebViewClient(LannoToBannerAdapter adapter) {
		this.bannerAdapter = adapter;
		this.bookAdapter = null;
	}

	AdWebViewClient(LannoToBookAdapter adapter) {
		this.bannerAdapter = null;
		this.bookAdapter = adapter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (bannerAdapter != null) {
			bannerAdapter.handleClick(url);
		} else {
			bookAdapter.handleClick(url);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (bannerAdapter != null && !bannerAdapter.loaded) {
			bannerAdapter.loaded = true;
			LannoToBannerAdapter.sendResult(bannerAdapter, true, view);
		}
	}
}
