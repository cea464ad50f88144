package com.lannoto.interstitial;

import android.view.View;

/**
 * What an interstitial tells its host.
 */
public interface LannoToInterstitialListener {
	/** The config is there; ads are requested. */
	void onInitFinish();

	/** An ad is ready to show. */
	void onInterstitialReadyed();

	/** No network of the round had an ad. */
	void onInterstitialFailed();

	void onShowInterstitialScreen(String networkName);

	/** Each click. */
	void onInterstitialRealClickAd(String networkName);

	/** The first click on an ad. */
	void onInterstitialClickAd(String networkName);

	/** The ad closed; automatic when its time ran out. */
	void onInterstitialCloseAd(boolean automatic);

	/**
	 * A loaded ad expired.
	 *
	 * @return true when the host handles it; else the next ad is requested at once
	 */
	boolean onInterstitialStaleDated(String networkName);

	/** A view of the host's to show with the ad, or null. */
	View onInterstitialGetView();

	/** @return whether the close button closes the ad at once */
	boolean onInterstitialClickCloseButton();
}
