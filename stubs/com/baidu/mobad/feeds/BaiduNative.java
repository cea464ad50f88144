/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  native ads: a request answers one
 * NativeResponse, or fails for an empty placement id.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

public class BaiduNative {
    private final String placeId;
    private final BaiduNativeNetworkListener listener;

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(java.util.List<NativeResponse> responses);

        void onNativeFail(NativeErrorCode error);
    }

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public static void setAppSid(Context context, String sid) {
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    listener.onNativeLoad(Collections.singletonList(new NativeResponse(placeId)));
                }
            }
        });
    }
}
