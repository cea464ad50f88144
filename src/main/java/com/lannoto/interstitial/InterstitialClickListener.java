package com.lannoto.interstitial;

/**
 * Takes an interstitial's click in place of the core's click count.
 */
public interface InterstitialClickListener {
	void onInterstitialClick();
}
