/*
 * Builds a banner ad for a custom event ration from the host's own views: a text view naming the
 * platform is placed in a frame and handed to the adapter, and success is reported only after
 * that.
 */
package com.lannoto.example;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannoto.adapters.LannoToBannerCustomEventPlatformAdapter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;

/**
 * A host's custom event banner (nwid 81 to 83): its ad is a text view of its own.
 */
public class DemoBannerEvent extends LannoToBannerCustomEventPlatformAdapter {

    public DemoBannerEvent(LannoToConfigInterface configInterface, LannoToRation ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestBannerAd() {
        FrameLayout adView = new FrameLayout(getadslefeeActivity());
        TextView text = new TextView(getadslefeeActivity());
        text.setText("custom banner of " + getAdsPlatformName());
        adView.addView(text);
        addAdView(adView);
        notifyadslefeeAdRequestAdSuccess();
    }

    @Override
    public void onFinishClearCache() {
    }
}
