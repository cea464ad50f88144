/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  a splash that shows a plain text
 * view in its container for three seconds, or fails for an empty placement id.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(final Activity activity, final ViewGroup container, String appId, final String posId, final SplashADListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "empty placement id"));
                    return;
                }
                final TextView ad = new TextView(activity);
                ad.setText("GDT splash " + posId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad);
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(3000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onADDismissed();
                    }
                }, 3000);
            }
        });
    }
}
