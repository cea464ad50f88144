/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  what a banner AdView
 * tells its listener.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
