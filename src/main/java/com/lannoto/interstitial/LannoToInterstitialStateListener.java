package com.lannoto.interstitial;

/**
 * Told when an interstitial starts or stops waiting for an ad to show.
 */
public interface LannoToInterstitialStateListener {
	void onInterstitialStateChange(boolean isWaiting);
}
