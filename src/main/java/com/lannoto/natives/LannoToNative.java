/*
 * Entry point for native ads. The constructor fills a config center with the app id, user agent,
 * ad type and country code. It then starts a config request on its own thread and schedules
 * activity preparation. When config is ready, isReadyLoadAd marks the object ready, replays any
 * load that was asked for earlier, and arms a Timer for rt minutes. Each timeout refreshes and
 * then re-arms the timer. loadAd posts ReadyLoadAdRunnable to the handler, which builds
 * LannoToNativeCore once and requests the configured number of ads. clearThread stops the
 * scheduler and the timer.
 */
package com.lannoto.natives;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.controller.configsource.ActivityPrepareTask;
import com.lannoto.controller.configsource.ConfigRequestTask;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LocationTask;
import com.lannoto.controller.configsource.RefreshLoadTask;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.natives.controller.LannoToNativeCore;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LannoToNative implements LannoToConfigInterface {
	private final TaskScheduler scheduler = new TaskScheduler();
	/**
	 * A Handler built without an explicit Looper binds to the constructing thread's looper. That
	 * thread must therefore have one, and ReadyLoadAdRunnable runs on it.
	 */
	public final Handler handler = new Handler();
	/**
	 * infoReady stays false until isReadyLoadAd. Until then, loadAd only sets pendingLoad, so
	 * several early calls collapse into a single replayed load.
	 */
	private boolean infoReady = false;
	private boolean pendingLoad = false;
	public LannoToConfigCenter configCenter;
	Activity activity;
	LannoToNativeCore core;
	LannoToNativeListener listener;
	private Timer timer;
	private TimerTask timerTask;
	public WeakReference<Activity> activityReference;

	String appId;//应用id

	private String userAgent;


	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_NEVER = 3;
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP = 4;

	/**
	 * Maps each enum value to codes 1 through 4 by identity. A null policy, or a configCenter set
	 * to null through the public field, leaves the setting unchanged.
	 */
	public void setBaiDuDownloadAppConfirmPolicy(BaiDuDownloadAppConfirmPolicy policy) {
		if(configCenter != null) {
			if(policy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE) {
				this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE);
			} else if(policy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ALWAYS) {
				this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS);
			} else if(policy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_NEVER) {
				this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_NEVER);
			} else if(policy == BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP) {
				this.configCenter.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP);
			}
		}
	}
	
	@Override
	public LannoToConfigCenter getadslefeeConfigCenter() {
		return configCenter;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}
	/**
	 * These interface hooks do nothing in this class, and the boolean queries below all answer
	 * false.
	 */
	@Override
	public void addLeFeeView(ViewGroup adView, RelativeLayout.LayoutParams layoutParams) {
	}

	@Override
	public void setCloseButtonVisibility(int visibility) {

	}

	@Override
	public boolean isGetinfoRefresh() {
		return false;
	}

	@Override
	public void isSplashNotGetInfo(){
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public boolean getDownloadIsShowDialog(){
		return false;

	}

	@Override
	public WeakReference<Activity> getActivityReference(){
		return activityReference;
	}

	@Override
	public TaskScheduler getScheduler(){
		return scheduler;
	}

	public LannoToNative(Activity activity,String appId,LannoToNativeListener listener) {


		this.appId = appId;
		this.activity=activity;
		userAgent=LannoToDeviceInfo.getUserAgent(activity);
		this.listener=listener;

		LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Native SDK 2.0.3\nYour appId is "+ appId + "\n ");
		LannoToLog.d("adslefee SDK", "Internal version number :2000300");

		// The activity is also kept strongly in the activity field. This weak reference is what
		// getActivityReference hands out.
		activityReference = new WeakReference<Activity>(activity);


		configCenter = new LannoToConfigCenter();
		//存入APPID
		configCenter.setAppid(appId);
		configCenter.setExpressMode(false);
		configCenter.setUa(userAgent);
		configCenter.setAdType(3);
		configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));		
		//检查广播
		LannoToUtil.checkInstalledReceiver(activity);

		// The config request runs on a fresh thread, while ActivityPrepareTask goes to the
		// scheduler with no delay, so the two can finish in either order.
		new Thread(new ConfigRequestTask(this, configCenter)).start();
		 scheduler.schedule(new ActivityPrepareTask(this, activity), 0, TimeUnit.SECONDS);	 
  
	}
	
	public void clearThread() { //线程清除
		LannoToLog.e("adslefee SDK", "Thread Is Cleaning");
		// Clears the scheduled tasks before shutting the scheduler down, then tears down the
		// refresh timer as well.
		scheduler.cancelAll();
		scheduler.shutdown();
		destroyThirtyMinutesRefresh();
	}

	/**
	 * ThirtyMinutesRefresh
	 * */
	public void destroyThirtyMinutesRefresh(){
		LannoToLog.e("adslefee SDK", "native  destroyThirtyMinutesRefresh");
		// The task is cancelled before its timer, and both references are nulled so the next init
		// builds fresh objects.
		if(timerTask != null){
			cancelRefreshTimerTask();  
			timerTask = null;
		}
		
		if(timer != null){
			cancelRefreshTimer();
			timer = null;
		}
	}
	
	final void initRefreshTimer() {
		LannoToLog.e("adslefee SDK", "native initThirtyMinutesRefreshTimer");
		// A cancelled java.util.Timer rejects new tasks with IllegalStateException, so a new Timer
		// is made each time instead of reusing the old one.
		if(timer != null){
			cancelRefreshTimer();
			timer = null;
		}
		timer = new Timer();

	}
	
	final void startRefreshTimer() {
		LannoToLog.e("adslefee SDK", "native startThirtyMinutesRefreshTimer");
		if(timer != null){
			try {
				// The delay is rt minutes in milliseconds. For example, rt 30 gives 30 * 60 * 1000
				// = 1,800,000 ms, and rt 0 fires at once. Missing config data, a negative delay or
				// int overflow (rt above 35791) throws, and the catch only prints it, so no
				// refresh is scheduled.
				timer.schedule(initRefreshTimerTask(), configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt * 60 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void thirtyMinutesRefresh() {
		LannoToLog.e("native thirtyMinutesRefresh");
		// The refresh itself runs as a RefreshLoadTask on the scheduler with zero delay, separate
		// from the Timer thread.
		scheduler.schedule(new RefreshLoadTask(this),0, TimeUnit.SECONDS);
	}

	/**
	 * 取消刷新计时器
	 */
	private void cancelRefreshTimer() {
		// Exceptions from cancelling are swallowed, so teardown continues even if the timer is
		// already gone.
		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 取消刷新任务
	 */
	private void cancelRefreshTimerTask() {
		try {
			if (timerTask != null) {
				timerTask.cancel();
			}
		} catch (Exception e) {
		}
	}
	
	 final TimerTask initRefreshTimerTask() {
		LannoToLog.e("adslefee SDK", "native initThirtyMinutesRefreshTimerTask");
		 // A TimerTask cannot be scheduled twice, so any old task is cancelled and a new
		 // RefreshTimerTask is returned for each schedule.
		 if(timerTask != null){

			 cancelRefreshTimerTask();
			 timerTask = null;
		 }
		timerTask = new RefreshTimerTask(this);
		return timerTask;
	}

	/**
	 * 刷新计时到期：刷新并重新开始计时
	 */
	static void thirtyMinutesRefreshTimeOut(LannoToNative lannoToNative) {
		// First the refresh is queued, then a new timer and task are created and started. Each
		// timeout therefore arms exactly one more, which gives a repeating refresh every rt
		// minutes until destroyThirtyMinutesRefresh runs.
		LannoToLog.e("adslefee SDK", "native core thirtyMinutesRefreshTimeOut");
		lannoToNative.thirtyMinutesRefresh();
		lannoToNative.initRefreshTimer();
		lannoToNative.initRefreshTimerTask();
		lannoToNative.startRefreshTimer();
	}
	
	@Override
	public void isReadyLoadAd() {
		LannoToLog.e("adslefee SDK", "信息流 getInfo finish");
		// Assumes the current config data and its extra are present. If either is null, this
		// throws before infoReady is set.
		LannoToExtra msg = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
		if(msg.locationOn==1){//定位
			scheduler.schedule( new LocationTask(this,this),0,TimeUnit.SECONDS);	
		}
			infoReady = true;
			// infoReady is already true at this point, so loadAd posts right away rather than
			// setting pendingLoad again.
			if (pendingLoad) {
				loadAd();
				pendingLoad = false;
			}
			//刷新
			initRefreshTimer();
			initRefreshTimerTask();
			startRefreshTimer();
	}

	public void loadAd() {
		if (infoReady) {
			// ac is read at call time, so a refresh that replaces the config data changes the
			// count used by later loads.
			LannoToExtra msg = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
			LannoToLog.d("adslefee SDK", "请求广告数量是 ==== "+msg.ac);
			// The request is posted to the handler, so building the core and starting the request
			// both happen on the handler's thread.
			handler.post(new ReadyLoadAdRunnable(this, this, configCenter, msg.ac));
		} else {
			LannoToLog.d("adslefee SDK", "开发者调用load时，getinfo还未完成");
			pendingLoad = true;
		}
	}

	@Override
	public void removeLeFeeView() {
		
	}	 

	/**百度下载app确认提示
	    */
	public enum BaiDuDownloadAppConfirmPolicy {
		/**
		 * LannoToNative maps these by identity to codes 1 to 4, so reordering them keeps the codes.
		 */
		DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
		DOWNLOAD_APP_CONFIRM_ALWAYS,
		DOWNLOAD_APP_CONFIRM_NEVER,
		DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP;
	}

	/**
	 * Built in loadAd with the same LannoToNative for both lannoToNative and requester. The count
	 * is captured when the runnable is posted.
	 */
	public static class ReadyLoadAdRunnable implements Runnable {
		private LannoToNative lannoToNative;
		private LannoToNative requester;
		private LannoToConfigCenter configCenter;
		private int adCount;

		public ReadyLoadAdRunnable(LannoToNative lannoToNative, LannoToNative requester, LannoToConfigCenter configCenter, int adCount) {
			this.lannoToNative = lannoToNative;
			this.requester = requester;
			this.configCenter = configCenter;
			this.adCount= adCount;
		}
		@Override
		public void run() {
			// The core is created on the first run and reused for every later load.
			if (lannoToNative.core == null) {
				lannoToNative.core = new LannoToNativeCore(requester,requester.appId,configCenter,lannoToNative.activity,lannoToNative.listener);
			}
			lannoToNative.core.startRequestAd_LannoToNative(adCount);
		}
	}
}
