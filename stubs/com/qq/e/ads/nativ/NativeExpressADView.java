/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  a native express ad, a plain text
 * view of the asked size; render() and taps reach the ad's listener.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView ad = new TextView(context);
        ad.setText("GDT express " + posId);
        // The size is in dp, as the GDT SDK takes it.
        float density = context.getResources().getDisplayMetrics().density;
        addView(ad, new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
