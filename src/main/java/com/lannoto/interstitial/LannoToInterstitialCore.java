/*
 * Drives one interstitial slot through a request, ready, show and close cycle. startRotate turns
 * rotation on, loadRation asks RationManager for the next ration and posts a ShowRationTask, and
 * buildAndRequestAdapter builds an adapter, registers it and calls its handle(). Adapters report
 * back through the listener callbacks here, which move four adapter keys (currentRequestKey,
 * readyKey, impressionKey, endKey); comparing these keys decides whether showAd displays, waits or
 * discards an ad. After a failure, close, end or stale notice, scheduleRequest arms a
 * RationPollTask or DelayedRationTask, and a separate one-shot timer schedules a RefreshLoadTask
 * every rt minutes. Count reports run on new threads through CountReportTask, keyed by the
 * ration's network and creative identifiers.
 */
package com.lannoto.interstitial;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.AdapterCleanupTask;
import com.lannoto.controller.RationManager;
import com.lannoto.controller.configsource.RefreshLoadTask;
import com.lannoto.controller.count.CountReportTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.AdapterBuilder;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * adslefee插屏核心类
 */
public class LannoToInterstitialCore implements LannoToCoreListener,
		LannoToInterstitialCloseedListener,LannoToInterstitialShowListener {

	/**
	 * Told of each setWaiting call, including calls that leave the value unchanged.
	 */
	private LannoToInterstitialStateListener stateListener;

	/**
	 * True while a caller has asked to show and no show has yet succeeded; requestAdSuccess shows
	 * at once while it is set, and showAd refuses another request while it is set.
	 */
	private boolean isWaiting = false;
	/**
	 * Starts true so that startRotate can run; loadRation does nothing while it is set, and
	 * scheduleRequest sets it again when manual refresh stops rotation.
	 */
	private boolean isStopped = true;
	private RationManager rationManager;

	/**
	 * Extra settings of the configuration current at construction; its scid and tracks feed the
	 * count reports.
	 */
	private LannoToExtra extra;
	/**
	 * Mode 1 marks a normal request, which refreshes rations in loadRation and honours manual
	 * refresh in scheduleRequest; retries after a failed or unbuildable adapter pass 0, which
	 * skips both.
	 */
	int requestMode = 1;

	private int retryCount = 0;
	
	/**
	 * Limits the click report and onInterstitialClickAd to one per requested ad; reset in
	 * buildAndRequestAdapter.
	 */
	private boolean clickReported = false;
	/**
	 * Runs RationPollTask every 3 s from the start; scheduleRequest cancels both request timers
	 * before creating one of them.
	 */
	private Timer pollTimer;

	/**
	 * One-shot timer for DelayedRationTask.
	 */
	private Timer rationTimer;

	protected LannoToInterstitial interstitial;
	

	/**
	 * Shared count of the current rotation; each built adapter gets it and adds its network key to
	 * getNidAndType, and initCount replaces it.
	 */
	protected LannoToCount count;

	/**
	 * Key of the last adapter whose ad ended, closed or failed, or was discarded as stale.
	 */
	private String endKey;
	/**
	 * Key of the adapter whose request last succeeded; set to empty when its ad is closed.
	 */
	private String readyKey;
	
	/**
	 * Adapters by their toString() key, held weakly, so each lookup must check get() for null.
	 */
	LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
	
	/**
	 * Key of the adapter whose ad was last shown successfully; clicks are attributed through it.
	 */
	private String impressionKey;
	/**
	 * One-shot refresh timer, re-armed on each timeout.
	 */
	private Timer thirtyMinutesTimer;

    String currentRequestKey ; // 当前要请求的
    
    boolean pendingFlag;
    
    boolean staleFlag = false; // 当前插屏是否已经过期
	private TimerTask thirtyMinutesTask;
	
	/**
	 * extra is read before initCount because initCount uses extra.tracks.
	 */
	public LannoToInterstitialCore(LannoToInterstitial interstitial) {
		this.interstitial = interstitial;
		rationManager = new RationManager(interstitial
				.getadslefeeConfigCenter());
		adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();

		extra = this.interstitial.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
		initCount();
	}

	public final void setStateListener(LannoToInterstitialStateListener stateListener) {
		this.stateListener = stateListener;
	}
	/**
	 * Called when an ad appears: clears waiting, copies readyKey to impressionKey so countClick
	 * and onResume treat the ad as shown, names the network to the listener, and sends a type 3
	 * report from the shown adapter's own count.
	 */
	public final void notifyShowSucceed(LannoToRation mRation) {
		setWaiting(false);
		LannoToLog.d("adslefee SDK", "core sendInterstitialShowSucceed ration:" + mRation);
		impressionKey = readyKey;
		if(interstitial.getListener()!=null){
			String nwnm = "";
			// TextUtils.isEmpty covers both null and "", so a ration without nwnm is reported
			// under the fallback name.
			if (!TextUtils.isEmpty(mRation.nwnm)) {
				nwnm = mRation.nwnm;
			} else {
				nwnm = "补余";
			}
			interstitial.getListener().onShowInterstitialScreen(nwnm);
		}

		LannoToCount cAdcount = null;
		if(adapterMap != null && !TextUtils.isEmpty(readyKey)){
			WeakReference<LannoToAdapter> mWeak = adapterMap.get(readyKey);
			if(mWeak != null){
				LannoToAdapter adapter = mWeak.get();
				if(adapter != null){
					
				if(!adapter.isSupportLoad()){
					LannoToLog.e("adslefee SDK",interstitial.configCenter.getIsJsCount()+"   +++插屏+++   " + mRation.nwid);
				}
				
				adapter.getRIBInterstitialCount();
				 cAdcount = adapter.getRibAdcout();
					
				}
			}
		}
		
		
		
		LannoToLog.e("adslefee SDK",interstitial.configCenter.getIsJsCount()+"   +++插屏+++   " + mRation.nwid);
		LannoToLog.i("adslefee SDK", "插屏 core 展示 ");
		// No report when the adapter is gone or its count holds no network keys.
		if (cAdcount != null
				&& cAdcount.getNidAndType().size() > 0) {
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}

			String key = null;
			// With kid 0 the kid slot stays empty: nwid 5, ciid 7, adid 9 gives "5||7|9", while
			// kid 2 gives "5|2|7|9", so both forms have four fields.
			if (mRation.kid == 0) {
				key = mRation.nwid + "||" + mRation.ciid + "|"
						+ mRation.adid;
			} else {
				key = mRation.nwid + "|" + mRation.kid + "|"
						+ mRation.ciid + "|" + mRation.adid;
			}
			cAdcount.setScid(extra.scid);
			new Thread(new CountReportTask(this, cAdcount, context,
					3, key)).start();
		} else {
			LannoToLog
					.e("adslefee SDK",
							"插屏 core 展示 ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	/**
	 * Only the flag changes; timers already armed are not cancelled here, but loadRation returns
	 * at once while it is set.
	 */
	public final void stop(boolean isJumpOut) {
		isStopped = true;
	}

	/**
	 * Picks the next ration and posts it for display; with no ration it removes the old adapter,
	 * tells the listener of failure, sends a type 0 report and schedules another try.
	 */
	private void loadRation(int requestMode) {
		if (isStopped) {
			LannoToLog.e("adslefee SDK", "full core is isStop");
			return;
		}
		if (rationManager == null){
			
			LannoToLog.e("adslefee SDK", "full core rationManager is null");
			return;
		}
		boolean rt = rationManager.isWeightValid();
		if (!rt){
			
			LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			return;
		}
		boolean isReq = false;
		// Only the core's own mode (1) refreshes rations and calls getNextRation(true); mode 0
		// calls getNextRation(false) without refreshing.
		if (requestMode == this.requestMode) {
			isReq = true;
		}

		if (isReq) {
			rationManager.refreshRations(interstitial.configCenter);
		}
		LannoToRation currentRation;
		try {
			currentRation = rationManager.getNextRation(isReq);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full core getNextRation err:"+e);
			currentRation = null;
		}
		LannoToLog.i("adslefee SDK", "private void core ration -->" + currentRation);
		if (currentRation != null) {
			// The previous request's adapter is removed before the new ration is posted.
			removeAdapter();
			interstitial.handler.post(new ShowRationTask(this, currentRation));
		} else {
			removeAdapter();

			if (interstitial == null){
				return;
			}

			if (interstitial.configCenter == null){
				return;
			}

			int type = interstitial.getadslefeeConfigCenter().getAdType();
			// Retry delay is 10 s by default; for ad type 1 the configured cycleTime is used, e.g.
			// cycleTime 30 gives scheduleRequest(30000, 1).
			int delayTime = 10;
			if (type == 1) {

				LannoToExtra mExtra = interstitial.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().
						getExtra();
				
				delayTime = mExtra.cycleTime;
			}

			if (interstitial.getListener() != null) {
				interstitial.getListener().onInterstitialFailed();
			}

			LannoToLog.i("adslefee SDK", "插屏 core countReq 请求");
			// The type 0 report is sent only when the shared count has collected network keys.
			if (count != null && count.getNidAndType().size() > 0) {
				Context context = null;

				if (interstitial != null) {
					context = interstitial.activityReference.get();
				}

				count.setScid(extra.scid);
				new Thread(new CountReportTask(this, count, context,
						0)).start();
			} else {

				LannoToLog
						.e("adslefee SDK",
								"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
			}

			scheduleRequest(1000 * delayTime, this.requestMode);
		}
	}

	/**
	 * Cancels both request timers, then arms one of them to carry delay and requestMode on.
	 */
	private void scheduleRequest(int delay, int requestMode) {

		if (rationTimer != null) {
			rationTimer.cancel();
		}
		
		if(pollTimer != null){
			pollTimer.cancel();
		}

		// When LannoToDeviceInfo.isScreenLocked returns false, RationPollTask runs every 3 s with
		// the delay and mode handed over; otherwise a one-shot DelayedRationTask fires after delay
		// ms.
		if (!LannoToDeviceInfo.isScreenLocked(interstitial.activityReference.get())) {
			LannoToLog.d("adslefee SDK", "屏幕锁屏  启动监听屏幕timer");
			pollTimer = new Timer();
			pollTimer.schedule(new RationPollTask(this, delay, requestMode), 0,
					3 * 1000);
		} else {
			LannoToLog.d("adslefee SDK", "插屏getNextRationWithDelayAndState delay == "
					+ delay);
			try {
				// 手动刷新时不自动重新请求；请求失败重试时 requestMode 为 0
				if (requestMode != 0) {
					// A missing config center or manual refresh stops rotation instead of
					// rescheduling; startRotate must be called to resume.
					if (interstitial.configCenter == null
							|| interstitial.configCenter.isManualRefresh()){
						isStopped = true;
						return;
					}
				}
				rationTimer = new Timer();
				rationTimer.schedule(new DelayedRationTask(this, requestMode), delay);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "getNextRationWithDelayAndState Exception:"
						+ e.getMessage());
				rationTimer = new Timer();
				rationTimer.schedule(new DelayedRationTask(this, requestMode), delay);
			}
		}
	}

	/**
	 * Sends a type 1 report for a ration whose ad has been fetched, only when the count holds
	 * network keys.
	 */
	public final void dispatchRation(int succeed, LannoToRation mRation, LannoToCount ribAdcount) {

		LannoToLog.i("adslefee SDK", "插屏 core 下发 ");
		if (ribAdcount != null
				&& ribAdcount.getNidAndType().size() > 0) {
			Context context = null;

			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}

			String key = null;
			if (mRation.kid == 0) {
				key = mRation.nwid + "||" + mRation.ciid + "|"
						+ mRation.adid;
			} else {
				key = mRation.nwid + "|" + mRation.kid + "|"
						+ mRation.ciid + "|" + mRation.adid;
			}
			ribAdcount.setScid(extra.scid);
			new Thread(new CountReportTask(this, ribAdcount, context,
					1, key)).start();
		} else {

			LannoToLog
					.e("adslefee SDK",
							"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	/**
	 * Cancels the adapter under readyKey; nothing happens before a request succeeds or after a
	 * close has emptied readyKey.
	 */
	public final void cancelCurrentAdapter() {
		if(TextUtils.isEmpty(readyKey)){
			return;
		}
		if (adapterMap != null) {
			WeakReference<LannoToAdapter> curposHolder = adapterMap.get(readyKey);

			if(curposHolder != null){
				LannoToAdapter curAdapter= curposHolder.get();
				if (curAdapter != null) {
					curAdapter.sendAdapterCancel();
				}
			}
		}
	}

	@Override
	public void requestAdSuccess(ViewGroup adView, int networkType)  {
		LannoToLog.d("adslefee SDK", "core requestAdSuccess netWorkType:"+networkType);
		readyKey = currentRequestKey;

		LannoToLog.d("adslefee SDK", "requestAdSuccess netWorkType:" + networkType + ",isWait:"+isWaiting);
		if(isWaiting){
			showPreparedAd();
		} 
		if(!TextUtils.isEmpty(readyKey)){
			WeakReference<LannoToAdapter> mAdWeak = adapterMap.get(readyKey);
			if(mAdWeak != null){
				LannoToAdapter adAdapter = mAdWeak.get();
				// Adapters whose isSupportLoad returns false stop here and get neither the
				// dispatch report nor onInterstitialReadyed.
				if(adAdapter!=null&&!adAdapter.isSupportLoad()){
					return;
				}
			}
		}
		if (!TextUtils.isEmpty(readyKey)) {

			WeakReference<LannoToAdapter> adapterReference = adapterMap.get(readyKey);
			if (adapterReference != null) {
				LannoToRation ration = adapterReference.get().getRation();
				LannoToCount ribCount = adapterReference.get().getRibAdcout();
				LannoToLog.e("adslefee SDK",
						interstitial.configCenter.getIsJsCount()
								+ "   +++插屏+++   " + ration.nwid);
				// Rations whose nwid is NETWORK_TYPE_LF_PREMIUMAD or NETWORK_TYPE_LF_TRADING skip
				// the dispatch report.
				if (ration.nwid != LannoToAdapter.NETWORK_TYPE_LF_PREMIUMAD && ration.nwid != LannoToAdapter.NETWORK_TYPE_LF_TRADING) {
					dispatchRation(1, ration, ribCount);
				}

			}
		}

		if (interstitial.getListener() != null) {
			interstitial.getListener().onInterstitialReadyed();
		}
	}

	/**
	 * Returns null when no listener is set.
	 */
	public View onInterstitialGetView(){
		if (interstitial.getListener() != null) {
			return interstitial.getListener().onInterstitialGetView();
		}
		return null;
	}

	/**
	 * Returns false when no listener is set.
	 */
	public final boolean clickCloseButton() {
		if (interstitial.getListener() != null) {
			return interstitial.getListener().onInterstitialClickCloseButton();
		}
		return false;
	}

	/**
	 * Starts rotation once; a call while running is ignored. The first ration is loaded, then the
	 * refresh timer is armed; exceptions are only logged and leave isStopped false.
	 */
	public void startRotate() {
		LannoToLog.d_developer("adslefee SDK", "core startRotate");
		if(!isStopped){
			LannoToLog.e("adslefee SDK", "interstitialcore startRotate isStop is false");
			return;
		}
		isStopped = false;
		try {
			loadRation(requestMode);

			initThirtyMinutesTimer();
			initThirtyMinutesTask();
			startThirtyMinutesTimer();
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "full Core core err:"+e);
		}
	}

	public final boolean isWaiting() {
		return isWaiting;
	}

	/**
	 * Every call notifies the state listener; onResume writes the field directly and so notifies
	 * no one.
	 */
	public final void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
		if(stateListener!=null){
			stateListener.onInterstitialStateChange(this.isWaiting);
		}
	}

	/**
	 * Package-level entry points that let other classes of the package reach the private
	 * loadRation and scheduleRequest.
	 */
	static void startLoadRation(LannoToInterstitialCore core, int requestMode) {
		core.loadRation(requestMode);
	}

	static void startScheduleRequest(LannoToInterstitialCore core, int delay, int requestMode) {
		core.scheduleRequest(delay, requestMode);
	}

	// 创建并请求当前配置对应的adapter
	static void buildAndRequestAdapter(LannoToInterstitialCore core, LannoToRation ration) {
		LannoToAdapter adapter = AdapterBuilder.buildAdapter(core.interstitial, ration.clone(), false);
		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + ration.nwnm + "  " + ration.nwid);
		// If no adapter can be built, a mode 0 retry is scheduled at once, which skips the config
		// refresh and the manual-refresh stop.
		if (adapter == null) {
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
			core.scheduleRequest(0, 0);
			return;
		}
		ration.clone();

		// The ration's network key ("nwid||ciid" or "nwid|kid|ciid") is stored as both key and
		// value; a repeated key only overwrites its entry.
		LinkedHashMap<String, String> nidAndType = core.count.getNidAndType();
		String nidKey;
		if (ration.kid == 0) {
			nidKey = ration.nwid + "||" + ration.ciid;
		} else {
			nidKey = ration.nwid + "|" + ration.kid + "|" + ration.ciid;
		}
		nidAndType.put(nidKey, nidKey);

		LannoToLog.d_developer("adslefee SDK",
				String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key,
						ration.kid, ration.nwid, ration.nwnm));
		// The adapter's toString() names this request; the same string later becomes readyKey,
		// impressionKey and endKey, and showAd and onResume compare them.
		core.currentRequestKey = adapter.toString();
		core.adapterMap.put(core.currentRequestKey, new WeakReference<LannoToAdapter>(adapter));
		// Listeners are attached before handle() so this request's callbacks reach this core;
		// clickReported and staleFlag are reset for the new ad.
		adapter.setRibAdcout(core.count);
		adapter.setadslefeeCoreListener(core);
		adapter.setadslefeeInterstitialShowListener(core);
		adapter.setadslefeeCorePlayEndListener(core);
		adapter.setadslefeeInterstitialCloseedListener(core);
		adapter.setadslefeeInterstitialCore(core);
		core.clickReported = false;
		core.staleFlag = false;
		adapter.handle();
	}

	/**
	 * Refresh timeout: schedules a RefreshLoadTask at once on the interstitial's scheduler and
	 * re-arms the one-shot timer, so refreshes repeat every rt minutes; with no interstitial the
	 * timers are destroyed.
	 */
	static void thirtyMinutesRefreshTimeOut(LannoToInterstitialCore core) {
		LannoToLog.e("adslefee SDK", "banner core thirtyMinutesRefreshTimeOut");
		if (core.interstitial != null) {
			LannoToInterstitial interstitial = core.interstitial;
			interstitial.scheduler.schedule(new RefreshLoadTask(interstitial), 0L, TimeUnit.SECONDS);
			core.initThirtyMinutesTimer();
			core.initThirtyMinutesTask();
			core.startThirtyMinutesTimer();
			return;
		}
		core.destroyRefreshTimer();
	}

	/**
	 * Removes the entry of currentRequestKey and posts an AdapterCleanupTask with its reference,
	 * which is null if the key was absent; with no handler the entry is still removed but nothing
	 * is posted.
	 */
	private void removeAdapter() {
		if(interstitial==null){
			return;
		}
		WeakReference<LannoToAdapter> remove_adapter = adapterMap.remove(currentRequestKey);
		Handler handler = interstitial.getHandler();
		if(handler==null) {
			return;
		}

		handler.post(new AdapterCleanupTask(this, remove_adapter));
	}
	
	/**
	 * Builds a fresh shared count with no network keys; rid joins the app id, the id from
	 * getIDByMAC and the current time in milliseconds.
	 */
	public final void initCount() {
		count = new LannoToCount(interstitial.activityReference.get());
		count.setAt(interstitial.configCenter.getAdType());
		count.setSid(interstitial.configCenter.getAppid());
		count.setTracks(extra.tracks);
		count.setRid(interstitial.configCenter.getAppid()
				+ LannoToDeviceInfo.getIDByMAC(interstitial
						.getActivityReference().get())
				+ System.currentTimeMillis());

		String latandlon = interstitial.configCenter.getLatitudeAndlongitude();
		// Location is used only in "lat,lng" form: "31.2,121.5" sets lat "31.2" and lng "121.5",
		// while a value without a comma is ignored.
		if (!TextUtils.isEmpty(latandlon)) {
			String[] cLatlon = latandlon.split(",");
			if (cLatlon.length > 1) {
				count.setLat(cLatlon[0]);
				count.setLng(cLatlon[1]);
			}
		}
	}
	
	/**
	 * Decides from the four keys whether to show, wait or discard, then reports the show
	 * opportunity (type 2).
	 */
	public final void showAd(boolean isWait) {
		LannoToLog.d("adslefee SDK", "showInterstitialAD isWait："+isWait);
		LannoToRation currentRation = null;
		LannoToCount ribAdcount = null;
		boolean notShow = true;
		// A show is already pending; only the opportunity is counted.
		if (isWaiting) {
			LannoToLog.d("adslefee SDK", "showInterstitialAD coreIsWait is true");

			reportShow(null, 2, null);
			return;
		}
		
		// Nothing requested yet: the wait flag is kept so requestAdSuccess shows the ad when it
		// arrives.
		if (TextUtils.isEmpty(currentRequestKey)) {
			setWaiting(isWait);
			reportShow(null, 2, null);
			LannoToLog.d("adslefee SDK", "showInterstitialAD curReqAdapterKey is null");
			return;
		}
		// The current ad was already shown; unless it has also ended it is still on screen and is
		// not shown again. If it has ended, the code below reports but does not show.
		if (currentRequestKey.equals(impressionKey)) {

			LannoToLog.e("adslefee SDK", "curReqAdapterKey = curImpAdapterKey");
			if (!impressionKey.equals(endKey)) {
				reportShow(null, 2, null);

				LannoToLog.d("adslefee SDK",
						"showInterstitialAD curImpAdapterKey = curReqAdapterKey != curEndAdapterKey");
				return;
			}
		} else if (!currentRequestKey.equals(endKey)
				&& currentRequestKey.equals(readyKey) && staleFlag) {
			staleFlag = false;
			endKey = currentRequestKey;
			if (interstitial != null) {
				scheduleRequest(3000, requestMode);
				initCount();
			}
		} else {
			// Every other case shows; if the ad is not ready yet, showPreparedAd finds nothing and
			// the wait flag lets requestAdSuccess show it later.
			notShow = false;
		}
		
		try {
			// An empty or missing ration list, or an exception while reading it, ends the call
			// before the wait flag is set or any report is sent.
			if (interstitial.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getRationList() == null
					|| interstitial.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getRationList().size() <= 0) {
				LannoToLog.d("adslefee SDK", "showInterstitialAD RationList <= 0");
				return;
			}
		} catch (Exception e) {
			LannoToLog.d("adslefee SDK", "showInterstitialAD err："+e);
			return;
		}
		
		if(!TextUtils.isEmpty(readyKey)){
			WeakReference<LannoToAdapter> mWeakApt = adapterMap.get(readyKey);
			if(mWeakApt != null){
				LannoToAdapter adapter = mWeakApt.get();
				if(adapter != null){
					adapter.sendAdapterIswait(isWait); // 把当前插屏的等待状态传给adapter
					currentRation = adapter.getRation();
					adapter.getRIBInterstitialCount();
					ribAdcount = adapter.getRibAdcout();
				}
			}
			
		}
		
		setWaiting(isWait);
		LannoToLog.d("adslefee SDK", "showInterstitialAD notShow:" + notShow);
		reportShow(ribAdcount, 2, currentRation);
		if (!notShow) {
			showPreparedAd();
		}
	
	}
	/**
	 * Posts a ShowAdapterTask for the adapter under readyKey, only while it is still referenced
	 * and isRequestSucceed returns true.
	 */
	private void showPreparedAd() {

		LannoToLog.e("adslefee SDK","IC showInterstitialAD");
		if (adapterMap != null) {
			
			LannoToLog.d("adslefee SDK","showInterstitialAD adapterMap not is null");

			final WeakReference<LannoToAdapter> curReqWeak = adapterMap.get(readyKey);

			if (curReqWeak != null) {
				
				LannoToLog.d("adslefee SDK","showInterstitialAD curReqWeak not is null");
				final LannoToAdapter curReqAdapter = curReqWeak.get();
				if (curReqAdapter != null) {
					
					LannoToLog.d("adslefee SDK", "curReqAdapter.isRequestSucceed:"+curReqAdapter.isRequestSucceed());
					if (curReqAdapter.isRequestSucceed()) {
						curReqAdapter.isSupportLoad();
						
						interstitial.handler.post(new ShowAdapterTask(this, curReqAdapter));
					} 
				}

			}
		}
	}

	@Override
	public void requestAdFail(ViewGroup adView) {
		endKey = currentRequestKey;
		removeAdapter();
		scheduleRequest(0, 0);
	}

	@Override
	public void requestAdFailSplash(ViewGroup adView, int netWorkType,
									LannoToCount cAdcount) {

	}


	@Override
	public void onInterstitialAutomaticClosingCloseed() {

		endKey = currentRequestKey;
		readyKey = "";

		LannoToLog.d("adslefee SDK","onInterstitialAutomaticClosingCloseed");
		if(interstitial.getListener()!=null){
			interstitial.getListener().onInterstitialCloseAd(true);
		}
		if (interstitial != null) {
			scheduleRequest(3000, requestMode);
		}
	}
	@Override
	public void onInterstitialCloseed() {

		LannoToLog.d("adslefee SDK","onInterstitialCloseed");
		readyKey = "";
		int rm = requestMode;
		endKey = currentRequestKey;
		if(interstitial.getListener()!=null){
			interstitial.getListener().onInterstitialCloseAd(false);
		}
		if (interstitial != null) {
			scheduleRequest(3000, rm);
		}
	}

	/**
	 * A listener returning true keeps the ad and sets staleFlag so the next showAd discards it.
	 * Otherwise manual refresh sets the same flag, or else the ad is ended, and a request is
	 * scheduled at once either way.
	 */
	public final void onInterstitialStale(String adslefeeName) {
		LannoToLog.e("adslefee SDK", "插屏过期了 AdName:" + adslefeeName);
		boolean isCanHandleStale = false;
		if (interstitial.getListener() != null) {
			isCanHandleStale = interstitial.getListener()
					.onInterstitialStaleDated(adslefeeName);
		}
		if (isCanHandleStale) {
			staleFlag = true;
		} else {
			if (interstitial != null) {
				if (interstitial.configCenter != null && interstitial.configCenter.isManualRefresh()){
					staleFlag = true;
				}
				else{
					endKey = currentRequestKey;
				}
				
				scheduleRequest(0, requestMode);
			}
		}
	}
	/**
	 * Reports a click of the given type on the shared count, keyed like the other reports; it
	 * needs a ration and at least one network key.
	 */
	private void reportClick(int type, LannoToRation ration) {

		if (ration != null && count != null && count.getNidAndType().size() > 0) {
			Context context = null;

			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}

			String key = null;
			if (ration.kid == 0) {
				key = ration.nwid + "||" + ration.ciid + "|"
						+ ration.adid;
			} else {
				key = ration.nwid + "|" + ration.kid + "|"
						+ ration.ciid + "|" + ration.adid;
			}

			count.setScid(extra.scid);
			new Thread(new CountReportTask(this, count, context, type, key))
					.start();
		} else {
			LannoToLog
					.e("adslefee SDK",
							"插屏 core  ribAdcount == null  或者 getNidAndType().size ==0");
		}
	}

	@Override
	public void ErrorPlayEnd(int type, LannoToCount ribAdcout) {

	}
	@Override
	public void onInterstitialShowed() {

	}
	@Override
	public void playEnd() {

	}
	/**
	 * Forwards to the two-argument form; item and status are dropped.
	 */
	@Override
	public void requestAdSuccess(ViewGroup adView, int netWorkType, int item,
								 int status) {
		requestAdSuccess(adView, netWorkType);
	}

	/**
	 * Ends the current request and schedules a new one at once. If all four keys are set, the ad
	 * was ready but neither shown nor ended, and its adapter's isSupportLoad returns false, mode 0
	 * is used; exceptions in this check are swallowed and leave the normal mode.
	 */
	@Override
	public void onInterstitialEnd() {
		LannoToLog.i("adslefee SDK", "InterstitialCore onInterstitialEnd");
		int reqMode = requestMode;
		boolean isExcuted = false;
		try {
			if (adapterMap != null
					&& !(TextUtils.isEmpty(currentRequestKey)
					|| TextUtils.isEmpty(readyKey)
					|| TextUtils.isEmpty(impressionKey) || TextUtils
					.isEmpty(endKey))) {
				isExcuted = readyKey.equals(currentRequestKey)
						&& !readyKey.equals(impressionKey)
						&& !readyKey.equals(endKey);
				if (isExcuted) {
					WeakReference<LannoToAdapter> mReadyAdapter = adapterMap
							.get(readyKey);
					if (mReadyAdapter != null) {
						LannoToAdapter adapter = mReadyAdapter.get();

						if (adapter != null && !adapter.isSupportLoad()) {
							reqMode = 0;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		endKey = currentRequestKey;
		if (interstitial != null) {
			scheduleRequest(0, reqMode);
		}
	}
	/**
	 * Counts a show opportunity. With an adapter count the report carries the ration key, so
	 * mration must then be non-null; without one, a fresh count with empty rid and no network keys
	 * is built and reported without a key.
	 */
	private void reportShow(LannoToCount ribAdcount, int requestType,
                            LannoToRation mration) {
		LannoToLog.i("adslefee SDK", "插屏 core 展示机会 ");
		if (ribAdcount != null) {
			
			LannoToLog.i("adslefee SDK", "插屏 core 展示机会  ribAdcount != null ");
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}

			String key = null;
			if (mration.kid == 0) {
				key = mration.nwid + "||" + mration.ciid + "|"
						+ mration.adid;
			} else {
				key = mration.nwid + "|" + mration.kid + "|"
						+ mration.ciid + "|" + mration.adid;
			}
			ribAdcount.setScid(extra.scid);
			new Thread(new CountReportTask(this, ribAdcount, context,
					requestType, key)).start();
		} else {
			
			LannoToLog
					.e("adslefee SDK",
							"插屏 core 展示机会 ribAdcount == null  或者 getNidAndType().size ==0");
			LannoToCount cRibAdcout = new LannoToCount(interstitial
					.activityReference.get());
			cRibAdcout.setAt(interstitial.configCenter.getAdType());
			cRibAdcout.setSid(interstitial.configCenter.getAppid());
			cRibAdcout.setTracks(extra.tracks);
			cRibAdcout.setRid("");

			String latandlon = interstitial.configCenter
					.getLatitudeAndlongitude();
			if (!TextUtils.isEmpty(latandlon)) {
				String[] cLatlon = latandlon.split(",");
				if (cLatlon.length > 1) {
					cRibAdcout.setLat(cLatlon[0]);
					cRibAdcout.setLng(cLatlon[1]);
				}
			}
			Context context = null;
			if (interstitial != null) {
				context = interstitial.activityReference.get();
			}
			cRibAdcout.setScid(extra.scid);
			new Thread(new CountReportTask(this, cRibAdcout, context,
					requestType)).start();
		}
	}
	/**
	 * Counts a click on the shown ad; it needs impressionKey and a live adapter under it.
	 * onInterstitialRealClickAd fires on every click, while the type 4 report and
	 * onInterstitialClickAd happen once per request through clickReported.
	 */
	public void countClick(LannoToRation mRation) {
		LannoToLog.d("adslefee SDK","core countClick ration:" + mRation);
		if(TextUtils.isEmpty(impressionKey)){
			return;
		}
		WeakReference<LannoToAdapter> mCurrent = null;
		if (adapterMap != null) {
			mCurrent = adapterMap.get(impressionKey);
		}

		if (mCurrent == null){
			return;
		}

		if (interstitial == null){
			return;
		}

		LannoToAdapter curAdapter = mCurrent.get();

		if (curAdapter == null){
			return;
		}

		curAdapter.getRibAdcout();

		if (interstitial.getListener() != null) {
			final String mName;
			if (mRation != null) {
				// An empty network name becomes the fallback name; a null ration gives an empty
				// name.
				if (mRation.nwnm.equals("")) {
					mName = "补余";
				} else {
					mName = mRation.nwnm;
				}
			} else {
				mName = "";
			}
			if (interstitial.getListener() != null) {
				interstitial.getListener().onInterstitialRealClickAd(mName);
			}

			if (!clickReported) {
				reportClick(4, mRation);
				clickReported = true;
				if (interstitial.getListener() != null) {
					interstitial.getListener().onInterstitialClickAd(mName);
				}
			}

		
		} else {
			if (!clickReported) {
				reportClick(4, mRation);
				clickReported = true;
			}
		}
	}
	/**
	 * Cancels and drops the refresh task and its timer, skipping whichever is already null.
	 */
	public final void destroyRefreshTimer() {
		LannoToLog.e("adslefee SDK", "destroyThirtyMinutesRefresh");
		if (thirtyMinutesTask != null) {
			cancelThirtyMinutesTask();
			thirtyMinutesTask = null;
		}
		if (thirtyMinutesTimer != null) {
			cancelThirtyMinutesTimer();
			thirtyMinutesTimer = null;
		}
	}
	/**
	 * A cancelled Timer cannot schedule again, so a new one is created after the old one is
	 * cancelled.
	 */
	final void initThirtyMinutesTimer() {
		LannoToLog.e("adslefee SDK", "initThirtyMinutesRefreshTimer");
		if (thirtyMinutesTimer != null) {
			cancelThirtyMinutesTimer();
			thirtyMinutesTimer = null;
		}
		thirtyMinutesTimer = new Timer();
	}
	/**
	 * Each call cancels the pending task and makes a new one; startThirtyMinutesTimer calls it
	 * again, so a task made just before is replaced.
	 */
	final TimerTask initThirtyMinutesTask() {
		LannoToLog.e("adslefee SDK", "initThirtyMinutesRefreshTimerTask");
		if (thirtyMinutesTask != null) {
			cancelThirtyMinutesTask();
			thirtyMinutesTask = null;
		}
		thirtyMinutesTask = new ThirtyMinutesTask(this);

		return thirtyMinutesTask;
	}
	/**
	 * Arms one refresh after rt minutes of the current config, e.g. rt 30 gives 1,800,000 ms. A
	 * scheduling error, such as a negative delay, is printed and leaves no task armed.
	 */
	final void startThirtyMinutesTimer() {
		LannoToLog.e("adslefee SDK",
				"banner core startThirtyMinutesRefreshTimer");
		if (thirtyMinutesTimer != null) {
			if (interstitial != null) { // 配置单位为分钟，timer 需要毫秒
				try {
					thirtyMinutesTimer.schedule(initThirtyMinutesTask(),
							(interstitial.configCenter.adslefeeConfigDataList
									.getCurConfigData().getExtra().rt * 60 * 1000));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				destroyRefreshTimer();
			}
		}
	}
	/**
	 * Exceptions from cancel are ignored.
	 */
	private void cancelThirtyMinutesTimer() {
		try {
			if (thirtyMinutesTimer != null) {
				thirtyMinutesTimer.cancel();
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Exceptions from cancel are ignored.
	 */
	private void cancelThirtyMinutesTask() {
		try {
			if (thirtyMinutesTask != null) {
				thirtyMinutesTask.cancel();
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Closes the ad of the adapter under currentRequestKey, if it is still referenced.
	 */
	public final void closeAd() {
		if (adapterMap != null) {
			WeakReference<LannoToAdapter> current = adapterMap
					.get(currentRequestKey);
			if (current == null){
				return;
			}

			LannoToAdapter curren = current.get();
			if (curren == null){
				return;
			}

			curren.closeInterstitialAD();
		}
	}
	/**
	 * Sets staleFlag, so the next showAd discards a ready but unshown ad, and clears isWaiting
	 * without notifying the state listener.
	 */
	public final void onResume() {
		staleFlag = true;
		isWaiting = false;
		if(TextUtils.isEmpty(currentRequestKey)){
			return;
		}
		// Ad shown and not ended: the adapter is given the current activity.
		if(currentRequestKey.equals(readyKey)&&currentRequestKey.equals(impressionKey)){
			if(!currentRequestKey.equals(endKey)){
				if (adapterMap != null) {
					WeakReference<LannoToAdapter> current = adapterMap.get(currentRequestKey);
					if (current == null){
						return;
					}

					LannoToAdapter curren = current.get();
					if (curren == null){
						return;
					}

					curren.changeCurrentActivity();
				}
			}
			
		}else{
			// A ready adapter whose isSupportLoad returns false only has its timer cancelled.
			if (currentRequestKey.equals(readyKey)&&adapterMap != null) {
				WeakReference<LannoToAdapter> current = adapterMap.get(currentRequestKey);
				if (current == null){
					return;
				}

				LannoToAdapter curren = current.get();
				if (curren == null){
					return;
				}

				if(!curren.isSupportLoad()){
					curren.cancelTimer();
					return;
				}
			}
			
			WeakReference<LannoToAdapter> mReadyAdapter = adapterMap.get(currentRequestKey);
			if(mReadyAdapter == null){
				return;
			}
			
			LannoToAdapter adapter = mReadyAdapter.get();
			
			if(adapter==null){
				return;
			}
			// Other adapters are told the ad ended if it was ready, or failed if it was not.
			if(currentRequestKey.equals(readyKey)){
				adapter.coreSendInterstitialEnd();
			}else{
				adapter.coreSendInterstitialFailure();
			}
		}
	}
}
