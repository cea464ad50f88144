/*
 * Runs a native ad request through the shared scheduler, reports success or failure to the native
 * listener at most once per request, and turns a click on a returned ad into the intent its ctype
 * calls for. handle gathers the activity, scheduler and config center, then schedules
 * NativeHandleRunnable with the requested value. The result, or a timeout, arrives at
 * onAdRequestResult, which stops the timer and delivers at most one callback. Clicks come through
 * handleClick along with the clicked bean, because this adapter keeps no bean of its own.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LannoToNativeAdapter extends LannoToSuperAdapter {

    Activity activity;
    LannoToCount count;
    private LannoToConfigInterface configInterface;
    LannoToConfigCenter configCenter;

    public LannoToNativeAdapter(LannoToConfigInterface configInterface, LannoToRation lannoToRation) {
        super(configInterface, lannoToRation);
    }

    /**
     * Clicks on native ads are handled by handleClick with their bean, not through this
     * ration-returning hook.
     */
    @Override
    public LannoToRation click() {
        return null;
    }

    /**
     * 按点击后的type进行点击跳转
     *
     * @param url
     */
    private void openLinkByType(String url, boolean isReportClick, LannoToBean bean) {
        // Uses the same ctype routing as the interstitial adapter but counts no clicks, and its
        // download branch passes the bean's app name; any other ctype, or a null bean, opens
        // nothing.
        if (bean != null && bean.getCtype() == 4) {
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
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setPackage("com.android.browser");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Can't map:" + e);
            }
            // Runs only when the browser-package launch threw; it has no try, so a failure here
            // reaches the catch in handleClick.
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            it.setData(content_url);
            activity.startActivity(it);

            return;
        } else if (bean != null && bean.getCtype() == 5) {
            // 发邮件
            try {
                Intent it = new Intent(Intent.ACTION_SENDTO);
                Uri content_url = Uri.parse(url);
                it.setData(content_url);
                activity.startActivity(it);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Can't mail:" + e);
            }
        } else if (bean != null && bean.getCtype() == 3) {
            // 打电话
            try {
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(it);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Can't tel:" + e);
            }

        } else if (bean != null && bean.getCtype() == 2) {
            // 下载
            try {
                LannoToUtilTool.handleDownloadAction(0, url, bean.getApp_name(),
                        activity, bean.getPkg(),
                        bean.getInstall_list(),
                        bean.getRun_list(),
                        bean.getDown_list(),
                        null);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Can't download:" + e);
            }

        } else if (bean != null && bean.getCtype() == 1) {
            try {
                // With op 1, this adapter is registered in SendClickSingleton's map under its
                // toString key, and that key is passed with the link to LannoToWebView.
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

                // Any launch failure falls back to a plain ACTION_VIEW so the system picks a
                // handler.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(it);
            }
        }
    }

    /**
     * Needs the activity set by handle; a call made before handle does nothing.
     */
    public final void handleClick(String url, LannoToBean bean) {
        if (activity != null) {
            if (bean != null && bean.getClk_list().size() > 0) {
                // The click-tracking list is sent on every click, since there is no
                // once-per-request guard here.
                new ClickReportThread(this, bean.getClk_list(), configCenter.getUa()).start();
            }
            try {
                // A non-empty dl deep link is opened in preference to the ctype routing; if
                // opening it throws, the ctype routing is tried instead.
                if (!TextUtils.isEmpty(bean.getDl())) {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDl()));
                    activity.startActivity(it);
                } else {
                    openLinkByType(url, true, bean);
                }
            } catch (Exception e) {
                openLinkByType(url, false, bean);
            }
        }
    }

    /**
     * Stops the timer first, then drops the result if the activity is gone or finishing.
     */
    public final void onAdRequestResult(boolean bool, LannoToCount rd) {
        shoutdownTimer();
        if (null == activity) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // isSendRequstSuccessOrFailure_n lets only the first result through and is cleared after
        // delivery, so a second result, such as a timeout after a success, is only logged.
        if (lannoToNativeCoreListener_n != null && isSendRequstSuccessOrFailure_n) {
            if (!bool) {
                lannoToNativeCoreListener_n.onRequestFailure(rd);
            } else {
                lannoToNativeCoreListener_n.onRequestSuccess(info_list_n, rd, getRation());
            }
            isSendRequstSuccessOrFailure_n = false;
        } else {
            LannoToLog.e("adslefee SDK", "Do not send,isSendRequstSuccessOrFailure is " + this.isSendRequstSuccessOrFailure);
        }
    }

    @Override
    public void finish() {
    }


    @Override
    public void clearCache() {

    }

    @Override
    public void onPageComplete() {

    }

    @Override
    public void handle(int value) {
        // A missing config interface, activity, scheduler or config center ends the call silently:
        // no timer starts and no result is sent.
        LannoToLog.d("adslefee SDK", "LannoToNativeAdapter API handle " + value);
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
        // The count is captured here so that a timeout or a scheduling failure can report it.
        count = getRibAdcout();
        startTimer();
        // A true return, logged as a shut-down scheduler, fails the request at once with the
        // captured count.
        if(scheduler.schedule(new NativeHandleRunnable(this, value), 0,
                TimeUnit.SECONDS)){
            LannoToLog.e("adslefee SDK","isShutdown == true");
            onAdRequestResult(false, count);
        }
    }

    @Override
    public void requestTimeOut() {
        // Goes through onAdRequestResult, so a timeout after a result has been delivered produces
        // only a log line.
        LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Time out");
        onAdRequestResult(false, count);
    }

}
