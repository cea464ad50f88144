/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  an interstitial that loads a
 * plain text view, or fails for an empty placement id, and shows it in a dialog.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Loads without any network fetch: the main thread is told onAdReady for a non-empty placement id,
 * otherwise onAdFailed, and showAd puts a text view in a plain Dialog.
 */
public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    /**
     * Does nothing in this stub, while the Baidu SDK keeps the app id for its requests.
     */
    public static void setAppSid(Context context, String sid) {
    }

    public static void setAppSec(Context context, String sec) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(placeId);
                if (ready) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed("empty placement id");
                }
            }
        });
    }

    public void showAd(Activity activity) {
        if (!ready) return;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("Baidu interstitial " + placeId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(InterstitialAd.this);
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
        listener.onAdPresent();
    }
}
