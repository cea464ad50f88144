/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  what an InterstitialAD tells
 * its listener.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
