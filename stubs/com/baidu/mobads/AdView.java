/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  a banner that, once it has a
 * listener, shows a plain text view as its ad, or fails for an empty placement id.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private final String placeId;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public static void setAppSid(Context context, String sid) {
    }

    public static void setAppSec(Context context, String sec) {
    }

    public void setListener(final AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("empty placement id");
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("Baidu ad " + placeId);
                ad.setBackgroundColor(Color.rgb(0x29, 0x32, 0xE1));
                ad.setTextColor(Color.WHITE);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(new JSONObject());
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onAdReady(AdView.this);
                listener.onAdShow(new JSONObject());
            }
        });
    }
}
