/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  an interstitial that loads a
 * plain text view, or fails for an empty placement id, and shows it in a dialog.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Loading makes no network fetch and ignores appId; show() does nothing until a load succeeds,
 * then opens a plain Dialog and reports onADOpened and onADExposure together.
 */
public class InterstitialAD {
    private final Activity activity;
    private final String posId;
    private InterstitialADListener listener;
    private boolean ready;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(posId);
                if (ready) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError(5004, "empty placement id"));
                }
            }
        });
    }

    public void show() {
        if (!ready) return;
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("GDT interstitial " + posId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }
}
