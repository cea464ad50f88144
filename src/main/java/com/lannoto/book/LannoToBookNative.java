/*
 * Entry point for the book-style native ad. The constructor fills a shared config center with the
 * app id, user agent, ad type 4 and country code, starts a config request on a new thread and
 * schedules activity preparation. When configuration arrives, isReadyLoadAd marks the object
 * ready, replays a loadAd call made too early, and arms a one-shot timer that fires after rt
 * minutes; each firing schedules a refresh task and arms a new timer. loadAd posts a
 * ReadyLoadAdRunnable to the handler, which creates a single LannoToBookNativeCore on first use
 * and hands it the ad count and size. clearThread stops the scheduler and the refresh timer.
 */
package com.lannoto.book;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.book.controller.LannoToBookNativeCore;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.CountryCodeHelper;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.TaskScheduler;
import com.lannoto.natives.LannoToNative;
import com.lannoto.controller.configsource.RefreshLoadTask;
import com.lannoto.controller.configsource.ConfigRequestTask;
import com.lannoto.controller.configsource.LocationTask;
import com.lannoto.controller.configsource.ActivityPrepareTask;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LannoToBookNative implements LannoToConfigInterface {
	
	/**
	 * Integer codes stored in the config center by the download-confirm policy setter below, one
	 * code per policy enum value.
	 */
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE=1;     // 在只有手机网络情况下,需要弹 窗，无wifi情况下 
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS=2;     // 弹框（2g/3g/4g/wifi）
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_NEVER=3;     //  不弹框， 直接下载
	public static final int BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP=4;    // APP 自己处理，默认无行为
	
	/**
	 * Shared through getScheduler with the preparation, location and refresh tasks; clearThread
	 * cancels its tasks and shuts it down.
	 */
	private final TaskScheduler scheduler = new TaskScheduler();
	private String userAgent;
	public LannoToConfigCenter configCenter;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the constructor must
	 * run on a thread with a Looper, normally the UI thread; ad requests and core result callbacks
	 * are posted here.
	 */
	public final Handler handler = new Handler();
	/**
	 * getInfoFinished and loadAdPending form the handshake between loadAd and isReadyLoadAd: a
	 * load before configuration sets the pending flag, and isReadyLoadAd replays it once.
	 */
	private boolean getInfoFinished = false;
	private boolean loadAdPending = false;
	/**
	 * Held strongly here and also through activityReference; the core receives the strong
	 * reference, while the counting code reads the weak one.
	 */
	Activity activity;
	public WeakReference<Activity> activityReference;
	/**
	 * Null until the first ReadyLoadAdRunnable runs; every later load reuses the same core.
	 */
	LannoToBookNativeCore bookCore;
	LannoToBookNativeListener listener;
	String appId;
	
	public LannoToBookNative(final Activity activity, String appId,LannoToBookNativeListener lannoToBookNativeListener) {
		this.appId = appId;
		this.activity = activity;
		userAgent = LannoToDeviceInfo.getUserAgent(activity);
		this.listener = lannoToBookNativeListener;
		
		LannoToLog.d_developer("adslefee SDK", "Welcome to use Lefee Native SDK 2.0.3"
				+ "\nYour appId is " + appId + "\n "
				);
		LannoToLog.d("adslefee SDK", "Internal version number :2000300");
		
		activityReference = new WeakReference<Activity>(activity);
	
        // Its width and height are written by loadAd for a deferred call and by the core at the
        // start of each cycle, and read back by the core to detect a size change.
        configCenter = new LannoToConfigCenter();
        configCenter.setAppid(appId);
        configCenter.setExpressMode(false);
        configCenter.setUa(userAgent);
        configCenter.setAdType(4);
        configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
		LannoToUtil.checkInstalledReceiver(activity);
        // Configuration is fetched off the calling thread, so loadAd can arrive before it
        // completes and is then deferred.
        new Thread(new ConfigRequestTask(this, configCenter)).start();
        
		scheduler.schedule(new ActivityPrepareTask(this, activity), 0, TimeUnit.SECONDS);
	}
	/**
	 * 用户输入了appid 拉取电子书配置信息后回调
	 */
	@Override
	public void isReadyLoadAd() {
		
		LannoToLog.e("adslefee SDK", "电子书原生广告 getInfo finish");
		if (configCenter.adslefeeConfigDataList.getCurConfigData()
				.getExtra().locationOn == 1) { // 如果servers表示允许才请求，就开线程去拿地理位置
			this.scheduler.schedule(new LocationTask(this, this),
					0, TimeUnit.SECONDS);
		}
		// 如果开发者在拿到 getInfo回调之前调用了load方法，在getInfo里去调用一下load()
		getInfoFinished = true;
		// The replay uses the size loadAd stored in the config center; the ad count is read from
		// the current config inside loadAd.
		if (loadAdPending) {
			loadAd(configCenter.getWidth(), configCenter.getHeight());
			loadAdPending = false;
		}
		
		 // 电子书 ， 增加定时刷新广告 配置信息
		initThirtyMinutesRefreshTimer();
		// Any earlier timer and task are cancelled first, so a repeated config arrival leaves only
		// one refresh armed; startThirtyMinutesRefreshTimer builds its own task and schedules that
		// one.
		initThirtyMinutesRefreshTimerTask();
		startThirtyMinutesRefreshTimer();
	}

	@Override
	public void isSplashNotGetInfo() {
		
	}
	/**
	 * 开发者调用该方法 请求广告
	 * 
	 * @param lannoToBookNativeWidth 广告容器宽度
	 * @param lannoToBookNativeHeight 广告容器高度
	 */
	public void loadAd(int lannoToBookNativeWidth,
			int lannoToBookNativeHeight) {
		
		if(getInfoFinished) {
			
			LannoToExtra extra = configCenter.adslefeeConfigDataList
					.getCurConfigData().getExtra();
			LannoToLog.d("adslefee SDK", "请求广告数量是 ==== " + extra.ac);
			// The count comes from the config extra, which exists only after configuration; the
			// runnable is posted so the core is created and called on the handler's thread.
			handler.post(new ReadyLoadAdRunnable(this, this,
					configCenter, extra.ac, lannoToBookNativeWidth,
					lannoToBookNativeHeight));
			
		} else {
			LannoToLog.d("adslefee SDK", "开发者调用load时，getinfo还未完成");
			// The size is kept in configCenter for the replay. Repeated early calls still produce
			// only one replay, with the last size.
			configCenter.setWidth(lannoToBookNativeWidth);
			configCenter.setHeight(lannoToBookNativeHeight);
			loadAdPending = true;
		}
	}

	@Override
	public boolean isGetinfoRefresh() {
		return false;
	}

	@Override
	public LannoToConfigCenter getadslefeeConfigCenter() {
		return this.configCenter;
	}

	@Override
	public boolean getIsOtherSizes() {
		return false;
	}

	@Override
	public void addLeFeeView(ViewGroup adViewGroup,
			RelativeLayout.LayoutParams layoutParams) {
	}

	@Override
	public Handler getHandler() {
		return handler;
	}
	
	@Override
	public void removeLeFeeView() {
		
	}
	
	@Override
	public void setCloseButtonVisibility(int visibility) {
		
	}

	@Override
	public WeakReference<Activity> getActivityReference() {
		return activityReference;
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
	 * 释放本次广告资源
	 */
	public void clearThread() {
		LannoToLog.e("adslefee SDK", "Thread Is Cleaning");
		this.scheduler.cancelAll();
		this.scheduler.shutdown();
		destroyThirtyMinutesRefresh();
	}
	/**
	 * 设置百度下载确认策略
	 * @param baiDuDownloadAppConfirmPolicy   
	 */
	public void setBaiDuDownloadAppConfirmPolicy(
			LannoToNative.BaiDuDownloadAppConfirmPolicy baiDuDownloadAppConfirmPolicy) {
		// A policy value matching none of the four enum cases, including null, leaves the stored
		// type unchanged.
		if (configCenter != null) {
			if (baiDuDownloadAppConfirmPolicy == LannoToNative.BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE) {
				//仅当用户在2G/3G/4G下，会用提示框,wify状态下不会有弹框
				configCenter
						.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ONLY_MOBILE);
			} else if (baiDuDownloadAppConfirmPolicy == LannoToNative.BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_ALWAYS) {
				configCenter
						.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_ALWAYS);
			} else if (baiDuDownloadAppConfirmPolicy == LannoToNative.BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_NEVER) {
				configCenter
						.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_NEVER);
			} else if (baiDuDownloadAppConfirmPolicy == LannoToNative.BaiDuDownloadAppConfirmPolicy.DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP) {
				configCenter
						.setBaiDuNativeType(BAIDU_DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP);
			}
		}
	}
	

	 /**
	  * Only one timer and one task are kept; each init method cancels the previous one before
	  * replacing it.
	  */
	 private Timer refreshTimer;// 电子书定时器
	 private TimerTask refreshTimerTask;// 电子书定时器任务
	
	 /**
	  * 初始化 定时器
	  */
	 final void initThirtyMinutesRefreshTimer() {
		 LannoToLog.e("adslefee SDK", "book initThirtyMinutesRefreshTimer");
		 // A cancelled java.util.Timer cannot schedule again, so a new Timer is created every time
		 // instead of reusing the old one.
		 if (refreshTimer != null) {
			 cancelThirtyMinutesRefreshTimer();
			 refreshTimer = null;
		 }
		 refreshTimer = new Timer();
	 }
	
	 /**
	  * 初始化 定时任务
	  */
	 final TimerTask initThirtyMinutesRefreshTimerTask() {
		 LannoToLog.e("adslefee SDK", "book initThirtyMinutesRefreshTimerTask");
		 if (null != refreshTimerTask) {
			 cancelThirtyMinutesRefreshTimerTask();
			 refreshTimerTask = null;
		 }
		 refreshTimerTask = new RefreshTimerTask(this);
		 return refreshTimerTask;
	 }
	
	 
	 /**
	  * 开启 定时器
	  */
	 final void startThirtyMinutesRefreshTimer() {
	
		 LannoToLog.e("adslefee SDK", "book startThirtyMinutesRefreshTimer");
	
		 // The delay is rt minutes in milliseconds: rt = 30 gives 30 * 60 * 1000 = 1,800,000 ms.
		 // The schedule is one-shot; repetition comes from thirtyMinutesRefreshTimeOut. A negative
		 // delay makes Timer.schedule throw IllegalArgumentException, which is caught and printed
		 // here, leaving no refresh armed.
		 if (refreshTimer != null) {
			 try {
				 // 刷新时间 rt 以分钟为单位
				 refreshTimer.schedule(initThirtyMinutesRefreshTimerTask(),
						 configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().rt * 60 * 1000);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }
	
	 /**
	  * 取消 定时任务
	  */
	 private void cancelThirtyMinutesRefreshTimerTask() {
		 // TimerTask.cancel stops future runs only; a run already in progress completes.
		 try {
			 if (refreshTimerTask != null) {
				 refreshTimerTask.cancel();
			 }
		 } catch (Exception e) {
		 }
	 }
	
	 /**
	  * 取消 定时器
	  */
	 private void cancelThirtyMinutesRefreshTimer() {
		 try {
			 if (refreshTimer != null) {
				 refreshTimer.cancel();
			 }
		 } catch (Exception e) {
		 }
	 }
	
	 /**
	  * 取消并清空定时器及定时任务
	  */
	 public void destroyThirtyMinutesRefresh() {
		 // With both fields already null, a repeat call does nothing beyond logging.
		 LannoToLog.e("adslefee SDK", "book  destroyThirtyMinutesRefresh");
	
		 if (refreshTimerTask != null) {
			 cancelThirtyMinutesRefreshTimerTask();
			 refreshTimerTask = null;
		 }
	
		 if (refreshTimer != null) {
			 cancelThirtyMinutesRefreshTimer();
			 refreshTimer = null;
		 }
	 }
	
	 /**
	  * 定时刷新到时：刷新广告并重新开启定时器
	  */
	 void thirtyMinutesRefreshTimeOut() {
		 // The refresh is scheduled first, then a new timer and task are built, and rt is read
		 // again from the current config, so a changed interval takes effect on the next cycle.
		 LannoToLog.e("adslefee SDK", "book core thirtyMinutesRefreshTimeOut");
		 thirtyMinutesRefresh();
		 initThirtyMinutesRefreshTimer();
		 initThirtyMinutesRefreshTimerTask();
		 startThirtyMinutesRefreshTimer();
	 }
	
	 /**
	  * 刷新广告
	  */
	 public void thirtyMinutesRefresh() {
		 LannoToLog.e("book thirtyMinutesRefresh");
		 // Runs through the shared scheduler with no delay rather than on the timer's own thread.
		 scheduler.schedule(new RefreshLoadTask(this), 0, TimeUnit.SECONDS);
	 }

	/**
	 * 请求广告任务
	 *
	 */
	public static class ReadyLoadAdRunnable implements Runnable {
		/**
		 * loadAd passes the same instance for book and bookNative; book supplies the core's
		 * fields, bookNative is what the core is built around.
		 */
		private LannoToBookNative book;
		private LannoToBookNative bookNative;
		private int adCount;
		private int width;
		private int height;
		private LannoToConfigCenter configCenter;

		public ReadyLoadAdRunnable(LannoToBookNative book,
				LannoToBookNative bookNative,
				LannoToConfigCenter configCenter, int adCount, int width,
				int height) {
			this.book = book;
			this.bookNative = bookNative;
			this.configCenter = configCenter;
			this.adCount = adCount;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			// One core per LannoToBookNative, so the core's own in-flight guard rejects a load
			// that arrives while an earlier request cycle is still running.
			if (book.bookCore == null) {
				book.bookCore = new LannoToBookNativeCore(bookNative, bookNative.appId, configCenter, book.activity,book.listener);

			}
			book.bookCore.startRequestAd_LannoToNative(adCount, width, height);
		}
	}
}
