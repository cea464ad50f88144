/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  what an InterstitialAd
 * tells its listener.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
