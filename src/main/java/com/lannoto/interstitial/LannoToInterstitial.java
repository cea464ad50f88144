/*
 * Wraps one interstitial ad for an app id. The constructor finds the top-level parent of the given
 * activity, holds it weakly, checks the manifest for the web view activity and two services, and
 * schedules a load task on its own TaskScheduler. When config info is ready, isReadyLoadAd builds
 * the LannoToInterstitialCore, starts its rotation and tells the listener that init is done. Show,
 * cancel and close calls go to that core and do nothing until it exists. clearThread stops the
 * scheduler and drops the core, and the static clear empties caches that every instance shares.
 */
package com.lannoto.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.service.LannoToCountService;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.CacheCleaner;
import com.lannoto.util.TaskScheduler;
import com.lannoto.controller.configsource.LocationTask;
import com.lannoto.controller.configsource.ActivityPrepareTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * An interstitial ad instance bound to an {@link Activity}.
 */
public class LannoToInterstitial implements LannoToConfigInterface {

    String appId = "";
    /**
     * Read by other code through getDownloadIsShowDialog; it stays false unless a caller sets this
     * public field.
     */
    public boolean downloadIsShowDialog = false;

    /** The adslefee config center. */
    public LannoToConfigCenter configCenter;

    /** The handler. */
    public final Handler handler = new Handler();

    /** The scheduler. */
    public final TaskScheduler scheduler = new TaskScheduler();

    /** The activity reference. */
    public WeakReference<Activity> activityReference;

    /**
     * Told through onInitFinish at the end of isReadyLoadAd, so a listener set after that point
     * misses the call.
     */
    private LannoToInterstitialListener listener;

    /** The interstitial core. */
    LannoToInterstitialCore core;
    /**
     * Holds a state listener set before the core exists; isReadyLoadAd passes it to the core when
     * it creates the core.
     */
    private LannoToInterstitialStateListener stateListener;

    /**
     * Filled during initInterstitial from LannoToDeviceInfo for the activity passed in.
     */
    String userAgent;

    /**
     * This constructor is used to initialize attributes of this class.
     *
     * @param activity    Your application's {@link Activity}.
     * @param appId  The app id.
     * @param isManualRefresh Set whether to refresh ad manually.True or false.
     */
    public LannoToInterstitial(Activity activity, String appId, boolean isManualRefresh) {
        // The constructor only handles the interstitial path, so adType is always 1 here and no
        // local view is passed.
        LannoToLog.i("adslefee SDK", "adslefeeInterstitial isManualRefresh：" + isManualRefresh);
        // 1 is the interstitial ad type
        initInterstitial(activity,appId,isManualRefresh,1,null);
    }

    /**
     * Initializes the attributes of this class and starts loading.
     */
    private void initInterstitial(Activity activity,String appId,boolean isManualRefresh,int adType,ViewGroup localView) {
        // Runs every setup step synchronously except ActivityPrepareTask, which gets its own
        // thread, and the load task, which runs on the scheduler.
        LannoToLog.i("adslefee SDK", "adslefeeInterstitial isManualRefresh：" + isManualRefresh);

        // Walks up isChild/getParent so the stored reference points at the outermost activity; if
        // the walk throws, the activity passed in is used unchanged.
        Activity parentActivity = activity;
        try {
            while (parentActivity.isChild()) {
                parentActivity = parentActivity.getParent();
            }
        } catch (Exception e) {
            parentActivity = activity;
        }

        // The config center is created once and kept if this method runs again on the same object.
        if (configCenter == null) configCenter = new LannoToConfigCenter();
        // This thread runs at the same time as the rest of this method, so the method does not
        // wait for it.
        new Thread(new ActivityPrepareTask(this, activity)).start();

        // 3 is the video ad type, 1 the interstitial ad type
        if (adType == 3) {
            LannoToLog.d_developer("adslefee SDK", "Welcome to use lefeeVideo SDK 2.0.3"
                    + "\nYour appId is " + appId);
        } else if(adType == 1){
            LannoToLog.d_developer("adslefee SDK", "Welcome to use lefeeInterstitial SDK 2.0.3"
                    + "\nYour appId is " + appId);
        }

        LannoToLog.d("adslefee SDK","Internal version number :" + 2000300);

        // A weak reference lets the activity be collected while this object lives, so any reader
        // must handle get() returning null.
        activityReference = new WeakReference<Activity>(parentActivity);

        // Print a warning into logcat if LannoToWebView was not added to the AndroidManifest.xml
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, LannoToWebView.class);
                // With flags 0, a null result means LannoToWebView is not declared. Loading still
                // continues after the warning and toast.
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {

                    String noSuchActivityError = "You havn't register adslefeeWebView at AndroidManifest";
                    Log.e("adslefee SDK", noSuchActivityError);
                    Log.e("adslefee SDK", noSuchActivityError);
                    Log.e("adslefee SDK", noSuchActivityError);
                    Log.e("adslefee SDK", noSuchActivityError);
                    Log.e("adslefee SDK", noSuchActivityError);
                    Log.e("adslefee SDK", noSuchActivityError);

                    Toast.makeText(activity, noSuchActivityError, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Ignore.
            }
        }



        // activity is used without a null check from here on, so a null activity throws here even
        // though the manifest check above was skipped.
        userAgent = LannoToDeviceInfo.getUserAgent(activity);

        Intent lefeefeeServiceIntent = new Intent(activity, LannoToUpdateService.class);
        Intent lefeeCountServiceIntent = new Intent(activity, LannoToCountService.class);

        // "0" when both services are declared in the manifest, "1" otherwise
        if (activity.getPackageManager().resolveService(lefeefeeServiceIntent, 0) != null
                && activity.getPackageManager().resolveService(lefeeCountServiceIntent, 0) != null) {
            LannoToLog.d("adslefee SDK", "cpaServiec  is  configured");
            // A static value on LannoToUtil, so the last instance set up decides it for the whole
            // process.
            LannoToUtil.cachedUrl = "0";

        } else {
            LannoToLog.e("adslefee SDK", "cpaServiec  is not configured");
            LannoToUtil.cachedUrl = "1";
        }

        // Passes the activity to LannoToUtil for its installed-receiver check.
        LannoToUtil.checkInstalledReceiver(activity);

        // The load task gets this object both as the config interface and as the interstitial,
        // plus the app id, the refresh mode and the ad type; a zero delay runs it as soon as the
        // scheduler can.
        InterstitialLoadTask interstitialLoadTask = new InterstitialLoadTask(this, this, appId, isManualRefresh,adType,null);
        scheduler.schedule(interstitialLoadTask, 0, TimeUnit.SECONDS);

    }

    /**
     * This method is to clear the cached configs and adapters.
     *
     */
    public static void clear() {
        // Static and not tied to one instance: it empties the RAM interstitial config, the cache
        // and the adapter list for every instance at once.
        LannoToLog.d_developer("adslefee SDK","cache Is Cleaning");

        // The null and isEmpty checks mean clear() is only called on a map that has entries.
        if(LannoToConfigCenter.ramInterstitialConfig != null) {
            if(!LannoToConfigCenter.ramInterstitialConfig.isEmpty()) {
                LannoToConfigCenter.ramInterstitialConfig.clear();
            }
        }

        CacheCleaner.clearCache();
        LannoToAdapter.lefeeAdapterList.clear();
    }

    public final LannoToInterstitialListener getListener() {
        return listener;
    }
    
    /**
     * Points this ad at a new activity. A null argument returns at once. Otherwise the top-level
     * parent is resolved as in initInterstitial, and the weak reference is replaced only when it
     * differs from the stored one; the core, if it exists, is then resumed so it picks up the new
     * activity.
     */
    public void changeCurrentActivity(Activity activity) {

	if (activity == null) {
	    return;
	}
	Activity parentActivity = activity;
	try {
	    while (parentActivity.isChild()) {
		parentActivity = parentActivity.getParent();
	    }
	} catch (Exception e) {
	    parentActivity = activity;
	}
	if (activityReference == null | activityReference.get() == null | activityReference.get() != parentActivity) {
	    activityReference = null;
	    activityReference = new WeakReference<Activity>(parentActivity);
	    if (core != null) {
		LannoToLog.i("adslefee SDK", "changeCurrentActivity");
		core.onResume();
	    }
	}
    }
    
    /**
     * This method is to clear Thread.
     *
     */
    public void clearThread() {
        // Cancels all tasks before shutting down the scheduler, then drops the core; after this,
        // show, cancel, close and getSateIsWait act as if init never finished.
        LannoToLog.d("adslefee SDK","Thread Is Cleaning");
        
        if(scheduler != null) {
            scheduler.cancelAll();
            scheduler.shutdown();
        }
        if (core != null) {
            // The refresh timer is destroyed before the core reference is dropped, so the timer
            // stops along with the core.
            core.destroyRefreshTimer();
            core = null;
        }
    }
    
    /**
     * Does nothing if the core has not been built yet or has been dropped by clearThread.
     */
    public void closeLannoToInterstitial(){
		if(core != null)
		core.closeAd();
    }
    
    /**
     * @return the activityReference
     */
    @Override
    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    /**
     * @return the downloadIsShowDialog
     */
    @Override
    public boolean getDownloadIsShowDialog() {
        return downloadIsShowDialog;
    }

    /**
     * @return the handler
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean getIsOtherSizes(){
        // Interstitials always report false here.
        return false;
    }

    /**
     * Returns the core's waiting flag, or false while no core exists.
     */
    public boolean getSateIsWait() {
    	if(core != null){
    		return core.isWaiting();
    	}
    	return false;
    }
    
    /**
     * @return the scheduler
     */
    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    /**
     * @return the adslefeeConfigCenter
     */
    @Override
    public LannoToConfigCenter getadslefeeConfigCenter() {
        return configCenter;
    }

    /**
     * Clears the waiting flag before cancelling the current adapter; with no core the call is
     * silently ignored.
     */
    public void interstitialCancel () {
        if (core!=null) {
            LannoToLog.d("adslefee SDK", "InterstitialCancel");
            core.setWaiting(false);
            core.cancelCurrentAdapter();
        }
    }

    /**
     * isWaitToShow is handed straight to the core; before isReadyLoadAd has built the core the
     * request is dropped, not queued.
     */
    public void interstitialShow(boolean isWaitToShow) {
        if(core != null){
        	LannoToLog.d("adslefee SDK", "开发者调用插屏展示 InterstitialShow isWait"+isWaitToShow);
            core.showAd(isWaitToShow);
        }
    }

    /**
     * @return the isGetinfoRefresh
     */
    @Override
    public boolean isGetinfoRefresh() {
        // True only while the weakly held activity is still reachable and not finishing; a missing
        // reference, a collected activity or any exception gives false.
        try {
            if (activityReference != null && activityReference.get() != null) {
                if (!activityReference.get().isFinishing()) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Called once config info is in: it may schedule a location task, then builds the core on
     * first use, starts its rotation and notifies the listener.
     */
    @Override
    public void isReadyLoadAd() {
        LannoToLog.i("adslefee SDK","getInfo finish");
        LannoToLog.d_developer("adslefee SDK","getInfo finish");

        // A locationOn value of 1 in the current config's extra schedules a LocationTask right
        // away; any other value skips location.
        if(this.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().locationOn == 1) {
            LocationTask locationTask = new LocationTask(this, this);
            scheduler.schedule(locationTask,0,TimeUnit.SECONDS);
        }

        // The core is built once and reused on later calls; the saved state listener is attached
        // only at this point.
        if (core == null) {
            core = new LannoToInterstitialCore(this);
            core.setStateListener(stateListener);
        }

        // If the first startRotate throws, it is called once more, and an exception from that
        // second call is not caught.
        try {
            core.startRotate();
        } catch (Exception e) {
            core.startRotate();
        }

        if (listener != null) {
            listener.onInitFinish();
        }
    }

    /**
     * No-op for interstitials.
     */
    @Override
    public void isSplashNotGetInfo() {

    }

    /**
     * No-op for interstitials.
     */
    @Override
    public  void removeLeFeeView() {

    }
    public void	setLannoToInterstitialListener(LannoToInterstitialListener listener) {
       this.listener = listener;
    }

    /**
     * With a core present the listener goes straight to the core and the stored field is left as
     * it was; otherwise it is saved until isReadyLoadAd builds the core.
     */
    public void setLannoToInterstitialStateListener(LannoToInterstitialStateListener stateListener) {
        if(core != null) {
        	core.setStateListener(stateListener);
        	return;
        }
        this.stateListener = stateListener;
    }
    /**
     * No-op for interstitials.
     */
    @Override
    public void addLeFeeView(ViewGroup vg, RelativeLayout.LayoutParams lp) {
	    
    }
    /**
     * No-op for interstitials.
     */
    @Override
    public void setCloseButtonVisibility(int visibility) {
	
    }
}
