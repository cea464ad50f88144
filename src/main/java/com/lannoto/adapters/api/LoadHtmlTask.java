package com.lannoto.adapters.api;

/**
 * Shows a banner ad's content in its web view, on the UI thread.
 */
class LoadHtmlTask implements Runnable {
	private final LannoToBannerAdapter adapter;
	private final String content;

	LoadHtmlTask(LannoToBannerAdapter adapter, String content) {
		this.adapter = adapter;
		this.content = content;
	}

	@Override
	public void run() {
		LannoToBannerAdapter.showWebView(adapter, content);
	}
}
