package com.lannoto.video;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.ActivityPrepareTask;
import com.lannoto.controller.configsource.ConfigRequestTask;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LocationTask;
import com.lannoto.controller.configsource.RefreshLoadTask;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.TaskScheduler;
import com.lannoto.video.listener.LannoToVideoListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The Class LannoToVideo.
 */
// 视频广告,用以展示视频的类
public class LannoToVideo implements LannoToConfigInterface {

    // The listener.传入的监听事件
    public LannoToVideoListener     listener;

    // The scheduler.task 的调度
    final TaskScheduler scheduler = new TaskScheduler();// 与Task 相关，任务调度

    // The handler.
    public final Handler handler  = new Handler();// 与Handler 相关

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#getHandler()
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#getScheduler()
     */
    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    /** The core. */
    private LannoToVideoCore         core;// 视频播放的核心

    /** The activity reference. */
    public WeakReference<Activity> activityReference;

    /** The config center. */
    protected LannoToConfigCenter configCenter;// 服务请求的核心

    /** The refresh timer. */
    private Timer                  refreshTimer;// ad刷新相关

    /** The refresh timer task. */
    private TimerTask               refreshTimerTask;

    /** The app id. */
    private String              appId;

    /**
     * Instantiates a new video ad.
     *
     * @param activity A reference to your main activity.
     * @param appId Your app id, as a String.
     */
    public LannoToVideo(Activity activity, String appId) {


        this.appId = appId;
        this.activity = activity;

        // The user agent is read before the config center is built, because setUa below passes it
        // on.
        userAgent = LannoToDeviceInfo.getUserAgent(activity);

        LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Video SDK 2.0.3\n" + "Your appId is " + appId + "\n ");
        LannoToLog.d("adslefee SDK", "Internal version number :2000300");// 内测版本号

        // Only a weak reference is handed out through getActivityReference, so holders of this
        // object do not keep the activity alive by that route.
        activityReference = new WeakReference<Activity>(activity);

        // The config center is fully set up before the request thread below starts, since that
        // thread reads it straight away.
        configCenter = new LannoToConfigCenter();
        configCenter.setAppid(appId);
        configCenter.setExpressMode(false);//视频没有模版广告
        configCenter.setUa(userAgent);// 设置UA
        configCenter.setAdType(5);
        configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));

        //清空缓存
        deleteFiles(new File(Environment.getExternalStorageDirectory() + "/lannoto_video/"), ".tmp");//清空之前缓存文件

        // Start initializing.
        LannoToUtil.checkInstalledReceiver(activity);

        // Get's config item.
        new Thread(new ConfigRequestTask(LannoToVideo.this, configCenter)).start();

        // Execute the initial load immediately
        scheduler.schedule(new ActivityPrepareTask(LannoToVideo.this, activity), 0L, TimeUnit.SECONDS);// Initial
    }

    /**
     *
     * 初始化refresh 时间
     */
    final void initRefreshTimer() {

        // A cancelled Timer cannot schedule again, so any old timer is cancelled, which drops its
        // pending task, and a new one is always made.
        LannoToLog.e("adslefee SDK", "video initThirtyMinutesRefreshTimer");

        if (null != refreshTimer) {
            cancelRefreshTimer();// 用refresh  定时器用于刷新
            refreshTimer = null;
        }

        refreshTimer = new Timer();
    }

    /**
     * Delete all files and directories under the specified directory.
     *
     * @param file the file
     */
    private void deleteFiles(File file) {

        // A null suffix deletes every file and emptied subdirectory under the directory, but keeps
        // the directory itself.
        deleteFiles(file, null);
    }

    /**
     * Delete all files and directories under the specified directory.
     * Subdirectories are always emptied and deleted; plain files are deleted
     * only when they end with the given suffix, or always if it is empty.
     *
     * @param file the file
     * @param path the path
     */
    private void deleteFiles(File file, String path) {

        // A missing directory is not an error and nothing is deleted.
        if(!file.exists()){
            return;
        }

        // listFiles returns null for a plain file or an I/O error, so that case is a no-op.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File listFile : listFiles) {
                if (listFile.isDirectory()) {
                    // Subdirectories are emptied first, because File.delete fails on a non-empty
                    // directory.
                    deleteFiles(listFile, null);
                    try {
                        listFile.delete();
                    } catch (Exception e) {
                    }
                }
                else if (listFile.exists()) {
                    deleteFiles(listFile, null);
                    try {
                        // The trimmed absolute path is lowercased before the suffix test, so the
                        // suffix must be lowercase: ".tmp" matches "clip.TMP", but ".TMP" matches
                        // nothing.
                        if (TextUtils.isEmpty(path) || listFile.getAbsolutePath().trim().toLowerCase().endsWith(path))
                            listFile.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 创建 刷新状态的 定时器task
     * @return
     */
    final TimerTask createRefreshTimerTask() {
        LannoToLog.e("adslefee SDK", "video initThirtyMinutesRefreshTimerTask");

        if (null != refreshTimerTask) {
            cancelRefreshTimerTask();
            refreshTimerTask = null;
        }
        // 把 当前的视频广告作为参数传入
        refreshTimerTask = new RefreshTimerTask(this);// 刷新广告
        // startRefreshTimer calls this again, so only the task built there is ever scheduled.
        return refreshTimerTask;
    }

    /**
     * 刷新时间到了，重新加载并重新开启定时器
     */
    private void thirtyMinutesRefreshTimeOut() {
        // This runs on the Timer thread. Cancelling the timer from inside its own task lets this
        // run finish, and each firing re-arms a new one-shot timer.
        LannoToLog.e("adslefee SDK", "video core thirtyMinutesRefreshTimeOut");
        LannoToLog.e("video thirtyMinutesRefresh");
        scheduler.schedule(new RefreshLoadTask(this), 0L, TimeUnit.SECONDS);
        initRefreshTimer();
        createRefreshTimerTask();
        startRefreshTimer();
    }

    /**
     * 开始从服务得到的服务指定判断刷新的时间间隔
     */
    final void startRefreshTimer() {
        LannoToLog.e("adslefee SDK", "video startThirtyMinutesRefreshTimer");
        if (null != refreshTimer) {
            try {
                // rt is in minutes: rt = 30 gives 30 * 60 * 1000 = 1,800,000 ms. If the config is
                // not loaded yet or the delay is negative, the exception is only printed, and no
                // further refresh is scheduled.
                refreshTimer.schedule(createRefreshTimerTask(), configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt * 60 * 1000);// 设置检查的时间间隔（分钟）
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消状态.
     */
    private void cancelRefreshTimer() {
        try {
            if (null != refreshTimer) {
                refreshTimer.cancel();
            }
        } catch (Exception e2) {
        }
    }

    /**
     * 取消状态.
     */
    private void cancelRefreshTimerTask() {
        try {
            if (null != refreshTimerTask) {
                refreshTimerTask.cancel();
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Delete cache.清空缓存 SD视频缓存
     */
    public void DeleteCache() {
        // No suffix is given, so the whole video cache is emptied, not just the .tmp files.
        deleteFiles(new File(Environment.getExternalStorageDirectory() + "/lannoto_video/"));
    }

    /**
     * 清空线程的方法
      */
    public void clearThread() {
        LannoToLog.d("adslefee SDK", "video Thread Is Cleaning");

        // Pending tasks are cancelled before shutdown, so no queued load starts after this point.
        scheduler.cancelAll();
        scheduler.shutdown();

        if (null != core) {
            // Clearing core makes show() a no-op, and the next isReadyLoadAd builds a new core.
            core.stop(true);
            core = null;
        }

        LannoToLog.e("adslefee SDK", "video  destroyThirtyMinutesRefresh");

        // The task is cancelled before the timer, and both fields are cleared so initRefreshTimer
        // starts fresh.
        if (null != refreshTimerTask) {
            cancelRefreshTimerTask();
            refreshTimerTask = null;
        }

        if (null != refreshTimer) {
            cancelRefreshTimer();
            refreshTimer = null;
        }

    }

    private String userAgent;

    /** The activity. */
    Activity activity;

    /**
     * Gets the WeakReference to the main activity for this view.
     *
     * @return 活动的WeakReference
     */
    @Override
    public WeakReference<Activity> getActivityReference(){

        return activityReference;
    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#getadslefeeConfigCenter()
     */
    @Override
    public LannoToConfigCenter getadslefeeConfigCenter(){
        return configCenter;
    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#addLeFeeView(android.view.ViewGroup, android.widget.RelativeLayout.LayoutParams)
     */
    @Override
    public void addLeFeeView(ViewGroup layout, RelativeLayout.LayoutParams layoutParams) {

    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#setCloseButtonVisibility(int)
     */
    @Override
    public void setCloseButtonVisibility(int visibility) {

    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#getDownloadIsShowDialog()
     */
    @Override
    public boolean getDownloadIsShowDialog() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#isSplashNotGetInfo()
     */
    @Override
    public void isSplashNotGetInfo() {

    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#isReadyLoadAd()
     */
    @Override
    public void isReadyLoadAd() {

        LannoToLog.e("adslefee SDK", "video  getInfo finish");

        // Called once config is loaded. getCurConfigData() must be non-null here, or this throws
        // before the core starts.
        if ( configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().locationOn == 1) {
            scheduler.schedule(new LocationTask(LannoToVideo.this, this), 0L, TimeUnit.SECONDS);// Initial
        }

        // The core is made once and reused on later config callbacks. Only rotation and timers
        // restart.
        if(core == null){
            this.core = new LannoToVideoCore(this);// 创建视频核心类，去加载视频广告
        }
        core.startRotate();

        //开启刷新 的
        initRefreshTimer();// 相关定时器启动

        createRefreshTimerTask();// 创建task ，因为定时器执行需要一个task

        startRefreshTimer();// 定时器开启 ，配合task 执行，此时指定检查广告的时间间隔

    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#isGetinfoRefresh()
     */
    @Override
    public boolean isGetinfoRefresh() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.lannoto.interstitial.LannoToConfigInterface#getIsOtherSizes()
     */
    @Override
    public boolean getIsOtherSizes() {
        return false;
    }


    /**
     * show the ad.展示视频广告
     */
    public void show(){
        // Before a load succeeds this does nothing and gives the listener no callback.
        if(core != null && core.isSucceed){
            core.showVideoAD();
        }
    }


    /**
     * Sets the ad listener.设置监听器
     *
     * @param l
     *            The new ad listener
     */
    public void setLannoToVideoListener(LannoToVideoListener l){

        this.listener = l;
    }

    /**
     * 定时刷新视频广告的任务
     */
    private class RefreshTimerTask extends TimerTask {

        /** The adslefee view reference. */
        final WeakReference<LannoToVideo> adslefeeViewReference;

        /**
         * Instantiates a new refresh timer task.
         *
         * @param adView the adslefee view
         */
        public RefreshTimerTask(LannoToVideo adView) {
            // A weak reference, so a pending timer does not keep the video object alive. Once it
            // is collected, run() does nothing.
            adslefeeViewReference = new WeakReference<LannoToVideo>(adView);
        }


        /**
         * 刷新时间到了后执行该方法
         */
        @Override
        public void run() {
            try {

                if ( null != adslefeeViewReference ) {

                    LannoToVideo adslefeeVideo = adslefeeViewReference.get();

                    if (null != adslefeeVideo) {
                        adslefeeVideo.thirtyMinutesRefreshTimeOut();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removeLeFeeView() {

    }
}
