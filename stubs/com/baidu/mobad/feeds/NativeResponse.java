/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  one native ad.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public class NativeResponse {
    private final String placeId;

    NativeResponse(String placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return "Baidu native " + placeId;
    }

    public String getDesc() {
        return "A native ad of " + placeId;
    }

    public String getImageUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public boolean isAdAvailable(Context context) {
        return true;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
