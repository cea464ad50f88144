package com.lannoto.adapters.api;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lannoto.util.LannoToLog;

/**
 * What an interstitial's image ad page tells its adapter: an image that cannot load closes the
 * ad.
 */
public final class MyJavaScriptInterface {
	private final LannoToInterstitialAdapter adapter;

	public MyJavaScriptInterface(LannoToInterstitialAdapter adapter) {
		this.adapter = adapter;
	}

	@JavascriptInterface
	public void lefeeImageOnload() {
		LannoToLog.d("adslefee SDK", "interstitial image loaded");
	}

	@JavascriptInterface
	public void lefeeImageOnError() {
		LannoToLog.e("adslefee SDK", "interstitial image err");
		Handler handler = adapter.configInterface.getHandler();
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.closeInterstitialAD();
				}
			});
		}
	}
}
