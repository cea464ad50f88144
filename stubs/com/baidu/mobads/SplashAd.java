/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  a splash that shows a plain text
 * view in its container for three seconds, or fails for an empty placement id.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    public SplashAd(final Context context, final ViewGroup container, final SplashAdListener listener, final String placeId, boolean canClick) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("empty placement id");
                    return;
                }
                final TextView ad = new TextView(context);
                ad.setText("Baidu splash " + placeId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                container.addView(ad);
                listener.onAdPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                }, 3000);
            }
        });
    }

    public static void setAppSid(Context context, String sid) {
    }

    public static void setAppSec(Context context, String sec) {
    }
}
