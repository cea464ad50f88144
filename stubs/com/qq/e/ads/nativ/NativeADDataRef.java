/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  one native ad's data.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final String posId;

    NativeADDataRef(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT native " + posId;
    }

    public String getDesc() {
        return "A native ad of " + posId;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
