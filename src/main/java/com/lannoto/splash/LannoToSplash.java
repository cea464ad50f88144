/*
 * Shows a splash ad in a ViewGroup that the caller supplies. The constructor starts activity
 * preparation on a new thread and registers a pre-draw listener on the container. loadAd finds the
 * topmost parent activity, keeps only a weak reference to it and schedules a SplashLoadTask. Once
 * the configuration is ready, isReadyLoadAd creates the splash core with the static listener and
 * starts its rotation, while isSplashNotGetInfo reports an error and a close to the listener.
 * Several of the LannoToConfigInterface methods here return fixed values or do nothing.
 */
package com.lannoto.splash;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToSplashMode;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.CacheCleaner;
import com.lannoto.util.TaskScheduler;
import com.lannoto.controller.configsource.LocationTask;
import com.lannoto.controller.configsource.ActivityPrepareTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LannoToSplash implements LannoToConfigInterface {
    /**
     * Static, so one listener is shared by all splash instances and each call to
     * setLannoToSplashListener replaces it for all of them.
     */
    public static LannoToSplashListener listener;
    public WeakReference<Activity> activityReference;
    final TaskScheduler scheduler = new TaskScheduler();
    /**
     * Bound to the looper of the thread that constructs the splash, so work posted to it runs on
     * that thread.
     */
    protected final Handler handler = new Handler();

    String appId = "";
    protected LannoToConfigCenter configCenter = new LannoToConfigCenter();
    String userAgent;//得到useragent
    private LannoToSplashCore splashCore;
    ViewGroup container;
    boolean adLoaded;

    public LannoToSplash(Activity activity, String appId, ViewGroup viewG) {
        // With a null container the constructor returns before any field is set, so no preparation
        // task or pre-draw listener is started.
        if (viewG == null) {
            LannoToLog.e("adslefee SDK", "开屏viewgroup 不能为空");
            return;
        }
        adLoaded = false;
        container = viewG;
        new Thread(new ActivityPrepareTask(this, activity)).start();
        LannoToUtil.checkInstalledReceiver(activity);
        container.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, container, activity, appId));
    }


    protected final void loadAd(Activity activity, final String appid, final ViewGroup adLayout, ViewGroup stayLayout, int second_, int adCount, LannoToSplashMode splashMode) {
        // 取最顶层的父Activity
        Activity activity_ = activity;
        // If walking up the parent chain throws, the activity passed in is used as it is.
        try {
            while (activity_.isChild()) {
                activity_ = activity_.getParent();
            }
        } catch (Exception e) {
            activity_ = activity;
        }
        userAgent = LannoToDeviceInfo.getUserAgent(activity);
        LannoToLog.d_developer("adslefee SDK", "Welcome to use lefeeSplash SDK 2.0.3" + "\n" + "Your appId is " + appid);
        LannoToLog.d("adslefee SDK", "Internal version number :2000300");
        // A weak reference does not keep the activity from being garbage collected, so users of
        // getActivityReference can get null.
        activityReference = new WeakReference<Activity>(activity_);

        // With a delay of 0 the load task runs as soon as the scheduler takes it.
        scheduler.schedule(new SplashLoadTask(this, this, activity_, appid, adLayout, stayLayout, second_, adCount, splashMode), 0, TimeUnit.SECONDS);
    }

    public static void clear() {
        LannoToLog.d_developer("adslefee SDK", "cache Is Cleaning");
        // Static, so it clears the shared cache and the adapter list for every splash, not only
        // this one.
        CacheCleaner.clearCache();
        LannoToAdapter.lefeeAdapterList.clear();
    }

    public void clearThread() {
        LannoToLog.d("adslefee SDK", "Thread Is Cleaning");
        // Pending tasks are cancelled before the scheduler is shut down.
        scheduler.cancelAll();
        scheduler.shutdown();
        // The static listener would keep its activity alive.
        listener = null;
    }

    @Override
    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    @Override
    public LannoToConfigCenter getadslefeeConfigCenter() {
        return configCenter;
    }

    /**
     * 请求的AD本身的尺寸与ViewGroup的尺寸不是一样的
     */
    @Override
    public boolean getIsOtherSizes() {
        return false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }

    /**
     * 自定义按钮
     */
    @Override
    public void addLeFeeView(ViewGroup leFeeLayout, RelativeLayout.LayoutParams params) {

    }

    @Override
    public void setCloseButtonVisibility(int visibility) {

    }

    @Override
    public void removeLeFeeView() {

    }

    @Override
    public boolean isGetinfoRefresh() {
        return false;
    }

    /**
     * 开屏获取info完成后回调
     */
    @Override
    public void isReadyLoadAd() {
        LannoToLog.e("adslefee SDK", "splash getInfo finish");
        // Location is fetched on the scheduler only when the current config's extra has locationOn
        // equal to 1.
        if (configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().locationOn == 1)
            scheduler.schedule(new LocationTask(this, this), 0, TimeUnit.SECONDS);
        // The core is created once and reused, so later calls only restart the rotation; it takes
        // whatever static listener is set at that moment.
        if (splashCore == null) {
            splashCore = new LannoToSplashCore(this, listener);
        }
        splashCore.startRotate();

    }

    /**
     * rom与服务器均没有数据
     */
    @Override
    public void isSplashNotGetInfo() {
        LannoToLog.e("adslefee SDK", "rom and service not configured,缓存与服务均没有获取到配置");
        // Nothing is reported when no listener is set; the error message passed on is empty.
        if (listener != null) {
            listener.onSplashError("");
            listener.onSplashClose();
        }
    }

    public void setLannoToSplashListener(LannoToSplashListener lannoToSplashListener) {
        listener = lannoToSplashListener;
        // A core that already has a listener keeps it, though the static listener is still
        // replaced for any core created later.
        if (splashCore != null && splashCore.getListener() == null) {
            splashCore.setListener(lannoToSplashListener);
        }
    }
}
