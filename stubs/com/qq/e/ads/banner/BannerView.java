/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  a banner whose load shows a plain
 * text view, or fails for an empty placement id.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Loading makes no network fetch: it fills the banner with one coloured text view, or reports
 * onNoAD for an empty position id.
 */
public class BannerView extends FrameLayout {
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /**
     * Ignored in this stub, while the GDT SDK reloads the banner at this interval.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "empty placement id"));
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("GDT ad " + posId);
                ad.setBackgroundColor(Color.rgb(0x1A, 0x73, 0x3C));
                ad.setTextColor(Color.WHITE);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
