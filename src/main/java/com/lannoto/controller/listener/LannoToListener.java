package com.lannoto.controller.listener;

import android.view.ViewGroup;

/**
 * What a banner tells its host.
 */
public interface LannoToListener {
	void onInitFinish();

	/** A network is asked for an ad. */
	void onRequestAd(String networkName);

	void onReceiveAd(ViewGroup adView, String networkName);

	/** Every ration of the round failed. */
	void onFailedReceiveAd(int reason);

	/** Each click. */
	void onRealClickAd();

	/** The first click on an ad. */
	void onClickAd(String networkName);

	/** The close button; false hides the banner. */
	boolean onCloseAd();
}
