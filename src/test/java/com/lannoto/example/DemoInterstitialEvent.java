/*
 * Serves an interstitial for a custom event ration as a plain dialog. Loading succeeds at once
 * with nothing fetched; showing builds and shows a dialog naming the platform, and dismissing that
 * dialog reports the close.
 */
package com.lannoto.example;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lannoto.adapters.LannoToInterstitialCustomEventPlatformAdapter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;

/**
 * A host's custom event interstitial (nwid 81 to 83): its ad is a dialog of its own.
 */
public class DemoInterstitialEvent extends LannoToInterstitialCustomEventPlatformAdapter {

    public DemoInterstitialEvent(LannoToConfigInterface configInterface, LannoToRation ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestInterstitialAd() {
        // There is nothing to fetch, because the dialog is built only when the ad is shown.
        notifyadslefeeAdRequestAdSuccess();
    }

    @Override
    public void startShowInterstitialAd() {
        Dialog dialog = new Dialog(getCurrActivity());
        TextView text = new TextView(getCurrActivity());
        text.setText("custom interstitial of " + getAdsPlatformName());
        dialog.setContentView(text);
        // Reporting the close on dismiss covers every way the dialog goes away, not only one
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                notifyadslefeeAdCloseed();
            }
        });
        dialog.show();
        // Reported after show, once the dialog is up.
        notifyadslefeeAdShowSuccess();
    }

    @Override
    public void onFinishClearCache() {
    }
}
