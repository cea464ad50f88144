package com.lannoto.interstitial;

/**
 * Told when an interstitial ad has been shown.
 */
public interface LannoToInterstitialShowListener {
	void onInterstitialShowed();
}
