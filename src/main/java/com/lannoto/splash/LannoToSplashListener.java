package com.lannoto.splash;

/**
 * What a splash tells its host (and an adapter its splash core).
 */
public interface LannoToSplashListener {
	void onSplashSucceed();

	/** The first click on the ad. */
	void onSplashClickAd(String networkName);

	/** Each click on the ad. */
	void onSplashRealClickAd(String networkName);

	void onSplashError(String error);

	void onSplashClose();
}
