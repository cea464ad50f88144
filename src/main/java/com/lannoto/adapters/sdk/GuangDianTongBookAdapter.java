/*
 * Requests Guangdiantong native express ads sized for the book reader and hands them to the native
 * core listener. handle(int) reads the requested width and height and the request counter, parses
 * appid and pid from the ration key, and calls loadAD with the requested count. onADLoaded wraps
 * the first returned view in a LannoToBookNativeAdInfo with a GuangDianTongBookNativeListener,
 * which renders the view and reports show and click events once each. sendResult stops the timer
 * and reports success or failure only while isSendRequstSuccessOrFailure is true, then sets it to
 * false.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeAdapterCountListeneParent;
import com.lannoto.book.listener.LannoToBookNativeAdapterListener;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuangDianTongBookAdapter extends LannoToAdapter {

    private LannoToConfigInterface lannotoConfigInterface;
    private LannoToConfigCenter configCenter;
    private Activity activity;

    /**
     * This is the most recently loaded express view; each new load destroys the previous one, and
     * clearCache destroys it.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * The counter is fetched in handle(int) and passed into every result, show and click report of
     * this request.
     */
    private LannoToCount count;
    //用于初始化广告数据
    private NativeExpressAD nativeExpressAD;

    public GuangDianTongBookAdapter(LannoToConfigInterface lannotoConfigInterface, LannoToRation ration) {
        super(lannotoConfigInterface, ration);
    }

    /**
     * The no-argument entry point does nothing; requests go through handle(int).
     */
    @Override
    public void handle() {

    }

    /**
     * reqAd is passed to loadAD as the number of ads to request, though onADLoaded uses only the
     * first one.
     */
    @Override
    public void handle(int reqAd) {
        LannoToLog.d("adslefee SDK", "gdt 电子书原生广告 handle" + " reqAd == " + reqAd);

        lannotoConfigInterface = adslefeeConfigInterfaceReference.get();
        if (lannotoConfigInterface == null) return;

        WeakReference<Activity> activityReference = lannotoConfigInterface
                .getActivityReference();
        if (activityReference == null)
            return;
        activity = activityReference.get();
        if (activity == null)
            return;

        configCenter = lannotoConfigInterface.getadslefeeConfigCenter();
        if (configCenter == null)
            return;


        try {
            // The book request width and height are passed straight into ADSize for the express
            // ad.
            int bookReqW = getBookReqW();
            int bookReqH = getBookReqH();
            //超时时间
            startTimer();
            //计数器
            count = getRibAdcout();

            //重要数据
            JSONObject json = new JSONObject(getRation().key);
            String appId = json.getString("appid");
            String pid = json.getString("pid");

            ADSize adSize = new ADSize(bookReqW, bookReqH);

            nativeExpressAD = new NativeExpressAD(activity, adSize, appId, pid, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // 释放上一次加载的广告视图
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    LannoToLog.d("adslefee SDK", "gdt 电子书 onAdLoaded");
                    // Only the first view is used, so the loaded list must hold at least one.
                    nativeExpressADView = list.get(0);
                    // A fresh list is built on each load, so a success report carries exactly this
                    // one info.
                    info_list = new ArrayList<>();
                    info = new LannoToBookNativeAdInfo(activity);
                    info.addView(nativeExpressADView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The listener gets the view, counter, the ration's adid and the ration, so
                    // show and click reports are tied to this request.
                    info.setLannoToNativeAdapterListener(new GuangDianTongBookNativeListener(nativeExpressADView, count, getRation().adid, getRation()));
                    info_list.add(info);
                    sendResult(true, count);
                }

                @Override
                public void onNoAD(AdError adError) {
                    LannoToLog.e("adslefee SDK", "gdt 电子书  onNoAD" + adError.getErrorCode() + "  " + adError.getErrorMsg());
                    // A failure from the SDK goes through the same guarded sendResult as success
                    // and timeout.
                    sendResult(false, count);
                }

                @Override
                public void onADClicked(NativeExpressADView view) {

                    LannoToLog.d("gdt 电子书 onADClicked ");
                }

                @Override
                public void onADExposure(NativeExpressADView view) {

                    LannoToLog.d("gdt 电子书 onADExposure ");
                }

                @Override
                public void onADClosed(NativeExpressADView view) {
                    LannoToLog.d("gdt 电子书 onADClosed ");
                }

                @Override
                public void onADLeftApplication(NativeExpressADView view) {
                    LannoToLog.d("gdt 电子书 onADLeftApplication ");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView view) {
                    LannoToLog.d("gdt 电子书 onADOpenOverlay ");
                }

                @Override
                public void onRenderSuccess(NativeExpressADView view) {
                    LannoToLog.d("gdt 电子书 onRenderSuccess ");
                }

                @Override
                public void onRenderFail(NativeExpressADView view) {
                    LannoToLog.d("gdt 电子书 onRenderFail ");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView view) {

                }

            });
            nativeExpressAD.setBrowserType(BrowserType.Default);
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            // Loading starts only after the browser type and download-confirm policy are set.
            nativeExpressAD.loadAD(reqAd);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "gdt电子书原生广告 fail error:" + e.getMessage());
            // An exception here reports failure with the counter, which is null if getRibAdcout
            // had not yet run.
            sendResult(false, count);
        }

    }


    @Override
    public void requestTimeOut() {
        // Timeouts report failure through the same guard, so one arriving after a result was
        // already sent is logged and dropped.
        LannoToLog.e("adslefee SDK", "gdt电子书原生广告 requestTimeOut");

        sendResult(false, count);
    }

    /**
     * The method stops the timer, then reports only while the activity is alive, the native
     * listener is set and isSendRequstSuccessOrFailure is true. Clearing that flag means that, for
     * example, onNoAD after a timeout is logged as "Do not send" instead of reported twice.
     */
    public void sendResult(boolean success, LannoToCount count) {
        shoutdownTimer();
        if (activity == null) return;

        if (!activity.isFinishing()) {
            if (lannoToNativeCoreListener != null && isSendRequstSuccessOrFailure == true) {
                if (!success) {
                    lannoToNativeCoreListener.onRequestFailure(count, getRation());
                } else {
                    // Success passes info_list, the one-element list built in onADLoaded.
                    lannoToNativeCoreListener.onRequestSuccess(info_list, count, getRation());
                }
                isSendRequstSuccessOrFailure = false;

            } else
                LannoToLog.e("adslefee SDK", "Do not send" + ",isSendRequstSuccessOrFailure is " + isSendRequstSuccessOrFailure);
        }
    }

    @Override
    public LannoToRation click() {
        return null;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void finish() {
        // Clearing the native listener makes later sendResult calls take the logged "Do not send"
        // branch while the activity is alive.
        lannoToNativeCoreListener = null;
        LannoToLog.d("adslefee SDK", "gdt电子书原生广告 finished");
    }


    /**
     * These are the per-ad callbacks handed to the book UI through the info object; they report
     * through the outer adapter and use flags from the parent class to send each event once.
     */
    private class GuangDianTongBookNativeListener extends LannoToBookNativeAdapterCountListeneParent implements LannoToBookNativeAdapterListener {

        private NativeExpressADView expressAdView;
        private LannoToCount adCount;
        private String adId;
        private LannoToRation ration;

        public GuangDianTongBookNativeListener(NativeExpressADView adView, LannoToCount count, String adid, LannoToRation ration) {
            this.expressAdView = adView;
            this.adCount = count;
            this.adId = adid;
            this.ration = ration;
        }

        @Override
        public boolean isAvailable() {
            // The ad is always reported as available.
            return true;
        }

        @Override
        public void onClickAd(ViewGroup arg0) {

            LannoToLog.d("adslefee SDK", "gdt电子书原生广告 native click");
            // isSendClick limits the click report to the first click on this ad.
            if (isSendClick == true) {
                GuangDianTongBookAdapter.this.sendonClickAd(adCount, ration, adId);
                isSendClick = false;
            }
        }

        @Override
        public void onAttachAdView(ViewGroup adContainerLayout) {
            LannoToLog.d("adslefee SDK", "gdt电子书原生广告 native showAdView");
            // The express view is rendered only on the first attach, together with the show
            // report; later attaches do neither.
            if (isSendShow == true) {
                expressAdView.render();
                GuangDianTongBookAdapter.this.sendOnAttachAdView(adCount, ration, this.adId);
                isSendShow = false;
            }

        }
    }
}
