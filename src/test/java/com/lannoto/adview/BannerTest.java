package com.lannoto.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannoto.SdkTestHost;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.util.LannoToLayoutPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SdkTestHost {

    private LannoToBannerView banner(String appId) {
        LannoToBannerView banner = new LannoToBannerView(activity, appId, LannoToLayoutPosition.CENTER_BOTTOM);
        banner.setLannoToListener(new LannoToListener() {
            @Override public void onInitFinish() { event("init"); }
            @Override public void onRequestAd(String nw) { event("request " + nw); }
            @Override public void onReceiveAd(ViewGroup v, String nw) { event("receive " + nw); }
            @Override public void onFailedReceiveAd(int reason) { event("failed"); }
            @Override public void onRealClickAd() { event("realClick"); }
            @Override public void onClickAd(String nw) { event("click " + nw); }
            @Override public boolean onCloseAd() { event("close"); return false; }
        });
        showWindow();
        return banner;
    }

    @Test
    public void anOwnApiBannerIsShownCountedAndTracked() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        untilEvent("request LannoTo");
        until(() -> findWebView(banner) != null);
        WebView webView = findWebView(banner);
        pageLoaded(webView);
        untilEvent("receive LannoTo");
        untilRequests("/count?tp=3", 1);
        untilRequests("/track/imp", 1);
        assertTrue(server.getRequests("/ad").get(0).contains("\"sid\":\"demo-app\""));
    }
}
