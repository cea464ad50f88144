/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  what a SplashAd tells its
 * listener.
 */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
