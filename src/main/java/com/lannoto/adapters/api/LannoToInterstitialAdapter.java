/*
 * Turns one ad response into a full-screen interstitial shown in a WebView inside a dialog, and
 * routes the user's clicks to the matching system intent. handle collects the activity, scheduler
 * and config center, then schedules HandleRunnable. onAdDataReceived parses the response into
 * bean, builds the page HTML and posts it to the config handler as HtmlLoadRunnable. Given that
 * HTML, setupWebView builds the WebView and reports the request as loaded with a validity period.
 * showInterstitialAd later places that WebView over a loading overlay in the dialog and fires the
 * impression URLs. bean, activity, configCenter and webView are shared between these steps, so
 * handle must run before the others.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannoto.adview.LannoToShowFullScreenDialog;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitialCore;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.ImageCache;
import com.lannoto.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LannoToInterstitialAdapter extends LannoToSuperAdapter {
    /**
     * Auto-close time in milliseconds that is handed to the dialog; it is 0 unless an ad's dt is
     * non-zero.
     */
    int duration = 0;
    Activity activity;
    LannoToConfigInterface configInterface;
    WebView webView;
    LannoToShowFullScreenDialog dialog;
    LannoToConfigCenter configCenter;
    JSONObject jsonData;
    public LannoToBean bean;
    /**
     * Device orientation captured in handle; it decides whether the ad's width and height are
     * swapped when the dialog is sized.
     */
    private boolean horizontal = false;
    private RelativeLayout loadingLayout;
    private double density;
    private int dialogMode = 1;
    /**
     * Lets the click-tracking list go out only once per request: handle sets it back to true and
     * the first handleClick clears it.
     */
    private boolean clickListPending = true;
    /**
     * Cleared whenever new ad data arrives; when it is true and nestedHolder is set,
     * showInterstitialAd hands the show to the nested adapter instead of building its own dialog.
     */
    public boolean wrapperReady = false;
    /**
     * Set by requestTimeOut and cleared at the start of handle, so it reflects only the current
     * request.
     */
    public boolean timedOut = false;
    NestedAdapterHolder nestedHolder;

    public LannoToInterstitialAdapter(LannoToConfigInterface configInterface, LannoToRation lannoToRation) {
        super(configInterface, lannoToRation);
    }

    /**
     * Counts a click against this ration on the interstitial core; it does nothing if the core
     * reference is missing or already collected.
     */
    final void reportClick() {
        WeakReference<LannoToInterstitialCore> weakReference = getadslefeeInterstitialCore();
        if (weakReference != null) {
            LannoToInterstitialCore interstitialCore = weakReference.get();
            if (interstitialCore != null) {
                interstitialCore.countClick(getRation());
            }
        }
    }

    // 创建 WebView 并准备加载广告内容
    final void setupWebView(String html) {
        // Works only once handle has captured an activity; with no activity nothing is built and
        // no result is reported.
        if (activity != null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Below API 17 a bridge exposes every public method to the page's script.
            if (Build.VERSION.SDK_INT >= 17) {
                // The image tag built in onAdDataReceived calls its onload and onerror callbacks
                // through the name javaScriptInterface, so the two must stay in step.
                webView.addJavascriptInterface(new MyJavaScriptInterface(this), "javaScriptInterface");
            }
            if (Build.VERSION.SDK_INT >= 11) {
                // 通过反射使用软件渲染
                try {
                    webView.getClass().getMethod("setLayerType", int.class, Paint.class)
                            .invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
                } catch (Exception e) {
                }
            }
            webView.setBackgroundColor(0);
            webView.setWebViewClient(new InterstitialWebViewClient(this));
            // The touch listener is attached only when the ad has a click URL, so ads without one
            // get no click handling from this view.
            if (bean != null && !TextUtils.isEmpty(bean.getCurl())) {
                webView.setOnTouchListener(new WebViewTouchListener(this));
            }
            // The page HTML is stored on bean rather than loaded into the WebView here.
            bean.setHtml(html);
            // 有过期时间时，以剩余时间作为有效期
            long et = bean.getEt();
            // et is an absolute expiry in epoch seconds; for example, an et 300 seconds ahead of
            // now gives remaining 300 and a validity of 300000 ms.
            if (et != 0L) {
                long remaining = et - System.currentTimeMillis() / 1000L;
                if (remaining > 0L) {
                    sendInterstitialRequestResult(true, remaining * 1000L);
                    return;
                }
            }
            // A zero or already-passed expiry falls back to the ration's ato as the validity.
            sendInterstitialRequestResult(true, getRation().ato);
        }
    }

    /**
     * 按点击后的type进行点击跳转
     *
     * @param url
     */
    private void handleClickByType(String url, boolean isReportClick) {
        // Picks the intent from bean's ctype: 4 ACTION_SENDTO with an sms_body extra, 8 video
        // viewer, 7 audio viewer, 6 the com.android.browser package, 5 ACTION_SENDTO, 3 dialer, 2
        // download helper, 1 web page. Any other ctype, or a null bean, opens nothing and counts
        // no click. Each handled branch counts the click before launching, so a launch that then
        // fails is still counted.
        if (bean != null && bean.getCtype() == 4) {
            if (isReportClick) {
                reportClick();
            }
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", "");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
            }
        } else if ((bean != null && bean.getCtype() == 8)) {
            if (isReportClick) {
                reportClick();
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "video/*");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
            }
        } else if ((bean != null && bean.getCtype() == 7)) {
            if (isReportClick) {
                reportClick();
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "audio/*");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
            }
        } else if (bean != null && bean.getCtype() == 6) {
            if (isReportClick) {
                reportClick();
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setPackage("com.android.browser");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);
            }
            // Reached only when the browser-package launch threw; this generic launch is outside
            // any try, so its failure propagates to handleClick.
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            it.setData(content_url);
            activity.startActivity(it);

            return;
        } else if (bean != null && bean.getCtype() == 5) {
            if (isReportClick) {
                reportClick();
            }
            // 发邮件
            try {
                Intent it = new Intent(Intent.ACTION_SENDTO);
                Uri content_url = Uri.parse(url);
                it.setData(content_url);
                activity.startActivity(it);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
            }
        } else if (bean != null && bean.getCtype() == 3) {
            if (isReportClick) {
                reportClick();
            }
            // 打电话
            try {
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(it);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
            }

        } else if (bean != null && bean.getCtype() == 2) {
            if (isReportClick) {
                reportClick();
            }
            // 下载
            try {
                LannoToUtilTool.handleDownloadAction(0, url, "",
                        activity, bean.getPkg(),
                        bean.getInstall_list(),
                        bean.getRun_list(),
                        bean.getDown_list(),
                        null);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);
            }

        } else if (bean != null && bean.getCtype() == 1) {
            if (isReportClick) {
                reportClick();
            }
            try {
                // With op 1, the link opens in LannoToWebView: this adapter is stored in
                // SendClickSingleton's map under its toString key, and that key goes into the
                // extras as sendClickSingleton.
                if (bean.getOp() == 1) {
                    SendClickSingleton.getInstance();
                    String singleton = toString();
                    Intent toWeb = new Intent(activity, LannoToWebView.class);
                    Bundle toWebBundle = new Bundle();
                    toWebBundle.putString("link", url);
                    SendClickSingleton.getAdapterMap().put(singleton, this);
                    toWebBundle.putString("sendClickSingleton", singleton);
                    toWeb.putExtras(toWebBundle);
                    activity.startActivity(toWeb);
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    activity.startActivity(it);
                }
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browser:" + e);
                // If either launch throws, the link is retried with a plain ACTION_VIEW so the
                // system chooses the handler.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(it);
            }
        }
    }

    /**
     * Entry point for the raw ad response: a null parse fails the request; otherwise the core is
     * notified and an HTML page is built by bean type, then posted to the config handler.
     */
    public final void onAdDataReceived(String adData) {
        wrapperReady = false;
        bean = parseAdBean(adData, false);
        // 广告信息转换失败，请求结果设置为失败
        if (bean == null) {
            sendInterstitialRequestResult(false);
            return;
        }
        if (this.getadslefeeInterstitialCore() != null) {
            LannoToInterstitialCore interstitialCore = this
                    .getadslefeeInterstitialCore().get();
            if (interstitialCore != null) {
                // The core is notified before the content is checked, so this dispatch happens
                // even when the checks below fail the request.
                interstitialCore.dispatchRation(1, getRation(), getRibAdcout());
            }
        }
        StringBuilder sb = new StringBuilder();
        // 内容
        String content = "";
        // 点击地址
        String link = bean.getCurl();
        // 图片地址
        String imgsrc;
        // The meta and style prefix forces UTF-8 and removes default margins. Type 0 discards the
        // prefix and uses the server HTML as it is, while any type other than 0 or 1 leaves only
        // the prefix as the page.
        sb.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />");
        sb.append("<style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>");
        switch (bean.getType()) {
            case 0:
                // html
                if (TextUtils.isEmpty(bean.getHtml())) {
                    sendInterstitialRequestResult(false);
                    return;
                }
                content = bean.getHtml();
                // html 类型直接使用返回的内容
                sb.setLength(0);
                sb.append(content);
                break;
            case 1:
                // 图片
                if (TextUtils.isEmpty(bean.getMurl())) {
                    sendInterstitialRequestResult(false);
                    return;
                }
                imgsrc = bean.getMurl();
                LannoToLog.e("adslefee SDK", "缓存图片  " + imgsrc);
                try {
                    LannoToLog.i("adslefee SDK", "PREMIUMAD get img cache");
                    // 读取缓存图片路径
                    String file_path = ImageCache.getCachedImagePath(
                            this.configCenter.getAdType(),
                            this.configCenter.getAppid(), bean.getMurl(),
                            bean.getAdid());
                    // A cached file path replaces the remote URL. Otherwise the image loads online
                    // and is cached for next time only on network type "2", which is logged as
                    // wifi.
                    if (file_path != null) {
                        LannoToLog.v("adslefee SDK",
                                "PREMIUMAD imgsrc " + " is " + "offlineCache");
                        imgsrc = file_path;
                    } else {
                        String str_network = LannoToDeviceInfo.getNetworkType(activity);
                        LannoToLog.v("adslefee SDK",
                                "PREMIUMAD imgsrc is On-line");
                        // wifi 下缓存图片
                        if (str_network.equals("2")) {
                            LannoToLog.v("adslefee SDK",
                                    "wifi网络，缓存物料");
                            ImageCache.cacheImage(activity, this.configCenter.getAdType(), this.configCenter.getAppid(), bean.getMurl(), bean.getAdid());
                        } else {
                            LannoToLog.v("adslefee SDK",
                                    "不是wifi,不缓存");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The image reports load success or failure through the JavaScript bridge; the
                // link and source are HTML-escaped so a quote inside them cannot break out of the
                // attribute.
                String s = "<a href='%s'><img onerror=\"window.javaScriptInterface.lefeeImageOnError();\" onload=\"window.javaScriptInterface.lefeeImageOnload();\" width='%s' height='%s' src='%s'></img></a>";
                String txt = String.format(s, encodeAttribute(link), "100%", "100%", encodeAttribute(imgsrc));
                content = txt;
                sb.append(content);
                break;
        }

        Handler handler = configInterface.getHandler();
        if (null == handler) {
            sendInterstitialRequestResult(false);
            LannoToLog.e("adslefee SDK",
                    "LeFeeAdsInterstitialAdapter ad handler is null");
            return;
        }
        // The page reaches the WebView through the handler as HtmlLoadRunnable; without a handler
        // the request fails at once.
        handler.post(new HtmlLoadRunnable(this, sb.toString()));
    }

    /**
     * Escapes a value for use inside a quoted HTML attribute; null is returned unchanged.
     */
    private static String encodeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Ignores clicks that arrive before handle has set activity, and clicks with an empty URL.
     */
    public final void handleClick(String url) {
        if (activity != null) {
            if (TextUtils.isEmpty(url)) {
                LannoToLog.e("adslefee SDK", "插屏点击后的url为空");
                return;
            }
            if (bean != null && bean.getClk_list().size() > 0) {
                // Click-tracking URLs go out on a ClickReportThread at most once per request,
                // however many times the user clicks.
                if (clickListPending) {
                    new ClickReportThread(this, bean.getClk_list(), configCenter.getUa()).start();
                    clickListPending = false;
                }
            }
            try {
                // A non-empty dl link takes priority over the ctype routing; it is opened directly
                // with ACTION_VIEW after the click is counted.
                if (!TextUtils.isEmpty(bean.getDl())) {
                    reportClick();
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDl()));
                    activity.startActivity(it);
                } else {
                    handleClickByType(url, true);
                }
            } catch (Exception e) {
                // The retry passes false because the click may already have been counted before
                // the exception, which avoids counting it twice.
                handleClickByType(url, false);
            }
        }
    }

    @Override
    public void clearCache() {
        LannoToLog.e("adslefee SDK", "全插屏调用clearCache");
        // Drops the references to the WebView and dialog so they can be collected; the dialog is
        // not closed here.
        if (null != this.webView) {
            this.webView = null;
        }
        if (null != dialog) {
            dialog = null;
        }
        super.clearCache();
    }

    @Override
    public void closeInterstitialAD() {
        super.closeInterstitialAD();
        LannoToLog.d("adslefee SDK", "publicCustom closeInterstitialAD");
        // 这里处理 dialog
        if (null != dialog) {
            dialog.closeDialog();
        }
    }

    @Override
    public String getReqScreenDirection() {
        return screenDirection;
    }

    @Override
    public void handle() {
        LannoToLog.d("adslefee SDK", "LeFeeAdsInterstitialAdapter API handle");
        // Resets the timeout flag, then returns silently if the config interface, activity,
        // scheduler or config center is unavailable; in that case no timer starts and no result is
        // sent.
        this.timedOut = false;
        configInterface = adslefeeConfigInterfaceReference.get();
        if (null == configInterface) {
            return;
        }
        WeakReference<Activity> activityWeakReference = configInterface.getActivityReference();
        if (null == activityWeakReference) {
            return;
        }
        activity = activityWeakReference.get();
        if (null == activity) {
            return;
        }
        TaskScheduler scheduler = configInterface.getScheduler();
        if (null == scheduler) {
            return;
        }
        this.configCenter = configInterface.getadslefeeConfigCenter();
        if (null == this.configCenter) {
            return;
        }
        // Re-arms the once-per-request click tracking.
        clickListPending = true;
        this.horizontal = LannoToScreenCalc.getScreenIsHorizontal(this.activity);
        startTimer();
        this.density = LannoToScreenCalc.getDensity(this.activity);
        // A true return from schedule is taken as a rejected task and fails the request
        // immediately.
        if (scheduler.schedule(new HandleRunnable(this), 0,
                TimeUnit.SECONDS)) {
            sendInterstitialRequestResult(false);
        }
    }



    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        LannoToLog.e("adslefee SDK", "LeFee插屏  Time out");
        // Records the timeout for the current request, then reports it as a failure.
        this.timedOut = true;
        sendInterstitialRequestResult(false);
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();

        //---------------------------Start Handle Nested Ration----------------------------

        if (nestedHolder != null && wrapperReady) {
            // A ready nested ration takes over the show entirely, and this adapter builds no
            // dialog.
            NestedAdapterHolder holder = this.nestedHolder;
            if (holder.adapter != null) {
                holder.adapter.showInterstitialAd();
            }
            return;
        }

        //---------------------------End Handle Nested Ration----------------------------
        if (null != bean) {

            // 区分横屏或竖屏，权衡以下渲染尺寸
            int[] screen_size = LannoToScreenCalc.getWidthAndHeight(activity);
            // Without both a screen width and height, the show is reported as a failed request.
            if (screen_size == null || screen_size.length < 2) {
                sendInterstitialRequestResult(false);
                return;
            }
            float al_width = 0;
            int al_width_int = 0;
            float al_height = 0;
            int al_height_int = 0;
            try {
                // Width and height come from the ad as strings; any non-numeric value fails the
                // request before a dialog is built.
                al_width = al_width_int = Integer.parseInt(bean.getWidth());
                al_height = al_height_int = Integer.parseInt(bean.getHeight());
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "get imgWAndH err:" + e);
                sendInterstitialRequestResult(false);
                return;
            }
            boolean is_horizontal = false;
            // as 4 marks a landscape ad; the flag is only passed to the dialog constructor.
            if (bean.getAs() == 4) {
                is_horizontal = true;
            } else {
                is_horizontal = false;
            }
            if (bean.getDt() != 0) {
                // dt is in seconds; for example, dt 5 gives the dialog a 5000 ms duration.
                this.duration = bean.getDt() * 1000;
            }

            ProgressBar bar = new ProgressBar(activity);
            RelativeLayout loadingLayout = new RelativeLayout(activity);
            // A 30 dp spinner, scaled by the density captured in handle, sits centered on a black
            // backdrop at alpha 100 of 255.
            RelativeLayout.LayoutParams bar_p = new RelativeLayout.LayoutParams((int) (density * 30),
                    (int) (density * 30));
            bar_p.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLayout.setBackgroundColor(Color.BLACK);
            loadingLayout.getBackground().setAlpha(100);
            loadingLayout.addView(bar, bar_p);
            this.loadingLayout = loadingLayout;

            RelativeLayout displayLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            View webView = this.webView;
            if (null != loadingLayout) {
                // The loading layer is added first and the WebView after it, so the WebView draws
                // above the spinner.
                displayLayout.addView(loadingLayout, p);
            }
            if (null != webView) {
                displayLayout.addView(webView, p);
            }
            dialogMode = 0;
            // 展示全屏广告
            dialog = new LannoToShowFullScreenDialog(activity,
                    is_horizontal, duration, dialogMode, false);
            dialog.setadslefeeAdapter(this);

            // Both outer branches pass the same sizes: width and height are swapped only when the
            // device is in landscape. For example, a 320 by 480 ad on a landscape device is passed
            // as 480 then 320.
            if (is_horizontal) {
                if (this.horizontal) {
                    this.dialog.showFullAdDialog(displayLayout, true, (int) al_height_int, (int) al_width_int, true,
                            this.horizontal);
                } else {
                    this.dialog.showFullAdDialog(displayLayout, true, (int) al_width_int, (int) al_height_int, true,
                            this.horizontal);
                }
            } else {
                if (this.horizontal) {
                    this.dialog.showFullAdDialog(displayLayout, true, (int) al_height_int, (int) al_width_int, true,
                            this.horizontal);
                } else {
                    this.dialog.showFullAdDialog(displayLayout, true, (int) al_width_int, (int) al_height_int, true,
                            this.horizontal);
                }
            }
            // Success is reported as soon as the dialog is shown; the impression URLs are then
            // sent on a separate thread.
            sendInterstitialShowSucceed();
            // 展示时候，上报展示地址
            if (bean != null && bean.getImp_list().size() > 0) {
                new ClickReportThread(this, bean.getImp_list(), configCenter.getUa()).start();
            }
        }
    }

    @Override
    public void webviewLoadHtml() {
        super.webviewLoadHtml();
        LannoToLog.d("adslefee SDK", "适配器 webviewLoadHtml");
        Handler handler = configInterface.getHandler();
        if (null == handler) {
            sendInterstitialRequestResult(false);
            LannoToLog.e("adslefee SDK", "lefee ad handler is null");
            return;
        }
        // Loading is deferred by 700 ms through the handler as WebviewLoadRunnable; with no
        // handler the request fails instead.
        handler.postDelayed(new WebviewLoadRunnable(this), 700);
    }
}
