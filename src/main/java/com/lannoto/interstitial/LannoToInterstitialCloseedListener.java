package com.lannoto.interstitial;

/**
 * What an interstitial adapter tells its core when its ad closes or ends.
 */
public interface LannoToInterstitialCloseedListener {
	void onInterstitialCloseed();

	void onInterstitialAutomaticClosingCloseed();

	void onInterstitialEnd();
}
