/*
 * Runs one splash ad session: it takes ad channel rations from a RationManager one at a time,
 * builds an adapter for each, and passes adapter outcomes on to the app's listener. startRotate
 * calls loadNextRation, which posts a RequestAdapterRunnable to the splash handler. requestAdapter
 * then finishes the previous adapter, gives the new one a fresh LannoToCount and wires this object
 * in as its core, core listener and splash listener. A failure schedules a RotateTask on a new
 * Timer. A success records the adapter's key so that show and click reports can find it. Reports
 * run on new threads through CountReportTask, tagged with a request id fixed at construction.
 */
package com.lannoto.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.controller.RationManager;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.AdapterBuilder;
import com.lannoto.controller.count.CountReportTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;

public class LannoToSplashCore implements
		LannoToCoreListener, LannoToSplashListener {
	/**
	 * Source of the activity reference, the handler that runs adapter requests and the config
	 * center used for counts.
	 */
	LannoToSplash splash;
	private RationManager rationManager;

	private LannoToSplashListener listener;
	/**
	 * Copied from currentAdapterKey in requestAdSuccess; onSplashSucceed uses it to find the
	 * adapter that loaded.
	 */
	private String succeedAdapterKey;

	/**
	 * Replaced rather than reused on each failure, because a cancelled Timer cannot schedule new
	 * tasks.
	 */
	private Timer timer;
	private int round = 1;
	/**
	 * Reset on each successful load, so each countClick variant sends at most one click report and
	 * one onSplashClickAd per loaded ad.
	 */
	private boolean clickReported = false;
	/**
	 * Insertion-ordered, so the last key is the most recently started adapter. Weak references let
	 * finished adapters be collected. Entries are never removed here.
	 */
	LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;

	String currentAdapterKey;

	/**
	 * Rebuilt by setupCount for each round report and for each adapter, so counts never carry keys
	 * from a previous adapter.
	 */
	LannoToCount count;
	private LannoToExtra extra;

	/**
	 * App id plus device id plus current millis, shared as the rid of every count this core
	 * creates.
	 */
	private String requestId;

	/**
	 * @Title: LannoToSplashCore
	 * @Description: 完成各种状态的回调处理
	 * @param splash
	 */
	public LannoToSplashCore(LannoToSplash splash, LannoToSplashListener listener) {
		this.splash = splash;
		this.listener = listener;
		this.rationManager = new RationManager(this.splash.getadslefeeConfigCenter());
		this.timer = new Timer();
		adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();

		// Must be set before any report method or setupCount runs, since they read extra.scid and
		// extra.tracks.
		extra= this.splash.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
		
		requestId = splash.configCenter.getAppid()+LannoToDeviceInfo.getIDByMAC(this.splash.getActivityReference().get())+System.currentTimeMillis();
	}

	/**
	 * LannoToCoreListener 完成下一个渠道的获取
	 */
	void loadNextRation(int r) {
		if (rationManager == null) {
			LannoToLog.e("adslefee SDK",
					"splash core rationManager is null");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : rationManager is null");
				listener.onSplashClose();
			}
			return;
		}
		// A zero weight sum ends the session with an error followed by a close, without trying any
		// channel.
		if (!rationManager.isWeightValid()) {
			LannoToLog.e("adslefee SDK",
					"splash Sum of ration weights is 0 - no ads to be shown");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : no ads");
				listener.onSplashClose();
			}
			return;
		}
		
		boolean sendPlat = false;
		// True only when the caller passes the current round; startRotate always passes
		// this.round.
		if (r == this.round) {
			sendPlat = true;
		}
		    LannoToRation ration = null;
		// An exception here leaves ration null, which takes the error-and-close path below.
		try {
			ration = rationManager.getNextRation(sendPlat);		
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK","full core getNextRation err:"+e);
		}
		LannoToLog.i("adslefee SDK", "private void core ration -->" + ration);
		if (ration != null) {
			// The round report (type 6) uses its own fresh count. requestAdapter replaces that
			// count again before wiring the adapter.
			if(sendPlat){
				//发开屏轮次
				count= null;
				setupCount();
				LannoToLog.d("adslefee SDK", "发送开屏轮次");
				LannoToLog.i("adslefee SDK", "splash core countReqRound 请求");
				Context ctVal = null;
				if (splash != null) {
					ctVal = splash.activityReference.get();
				}
				count.setScid(extra.scid);
				new Thread(new CountReportTask(this, count, ctVal, 6)).start();
				
			}
			// The adapter is built and started on the splash handler's thread, not the caller's.
			splash.handler.post(new RequestAdapterRunnable(this, ration));
		} else {
			LannoToLog.e("adslefee SDK",
					"adslefeesplashcore ration is null");
			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : ration is null");
				listener.onSplashClose();
			}
		}
	}

	/**
	 * 创建渠道适配器并发起请求
	 */
	void requestAdapter(LannoToRation ration) {
		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + ration.nwnm + "  " + ration.nwid);
		// The adapter gets a clone, so it cannot change the ration manager's copy.
		LannoToAdapter adapter = AdapterBuilder.buildAdapter(splash, ration.clone(), false);
		String lastKey = null;
		if (adapter != null) {
			count = null;
			setupCount();
			LannoToLog.d_developer("adslefee SDK",
					String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key,
							String.valueOf(ration.kid), ration.nwid, ration.nwnm));
			// 结束上一个适配器
			if (adapterMap != null && adapterMap.size() > 0) {
				// Walks to the last key because a LinkedHashMap has no direct accessor for its
				// newest entry.
				Iterator<String> iterator = adapterMap.keySet().iterator();
				while (iterator.hasNext()) {
					lastKey = iterator.next();
				}
				if (!TextUtils.isEmpty(lastKey)) {
					// The weak reference may already be cleared, hence the null check before
					// finish.
					LannoToAdapter lastAdapter = adapterMap.get(lastKey).get();
					if (lastAdapter != null) {
						lastAdapter.finish();
					}
				}
			}
			String key;
			// Example: nwid "n", ciid "c" gives "n||c" when kid is 0, and "n|5|c" when kid is 5.
			if (0 == ration.kid) {
				key = ration.nwid + "||" + ration.ciid;
			} else {
				key = ration.nwid + "|" + ration.kid + "|" + ration.ciid;
			}
			count.getNidAndType().put(key, key);
			adapter.setRibAdcout(count);
			// Keyed by the adapter's toString, so each adapter instance gets its own map entry.
			currentAdapterKey = adapter.toString();
			adapterMap.put(currentAdapterKey, new WeakReference<LannoToAdapter>(adapter));
			adapter.setadslefeeCoreListener(this);
			adapter.setadslefeeSplashListener(this);
			adapter.setadslefeeSplashCore(this);
			adapter.handle();
			if (splash != null) {
				splash.getActivityReference().get();
			}
		} else {
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
			// The code -100 is below 300, so the failure path skips the request report and only
			// schedules the next rotation.
			requestAdFailSplash(null, -100, null);
		}
	}

	public final LannoToSplashListener getListener() {
		return listener;
	}

	public final void setListener(LannoToSplashListener listener) {
		this.listener = listener;
	}

	

	// splash 回调
	@Override
	public void onSplashSucceed() {
		// 上报广告展示量
		if (succeedAdapterKey != null) {
			// First sends the issued report (type 1), then the platform show report (type 3). Both
			// use the ration key extended with adid. The listener is notified even when the
			// adapter was collected.
			WeakReference<LannoToAdapter> adapter = adapterMap.get(succeedAdapterKey);
			if (splash != null) {
				splash.getActivityReference().get();
			}
			if (adapter != null) {
				if (adapter.get() != null) {
					reportIssued(adapter.get().getRibAdcout(), adapter.get().getRation(), 1);	
					
					//平台show
					LannoToCount count =adapter.get().getRibAdcout();
					LannoToRation ration = adapter.get().getRation();
					LannoToLog.i("adslefee SDK", "splash core 平台 show");
					String key = null;
					if (count != null) {
						Context ctVal = null;
						if (splash != null){
							ctVal=splash.activityReference.get();
						}
						if (0 == ration.kid) {
							key = ration.nwid + "||" + ration.ciid + "|"
									+ ration.adid;
						} else {
							key = ration.nwid + "|" + ration.kid + "|" + ration.ciid + "|"
									+ ration.adid;
						}
						new Thread(new CountReportTask(this, count, ctVal, 3, key)).start();
					}
				}
			}
		}
		if (listener != null) {
			listener.onSplashSucceed();
		}
	}

	@Override
	public void onSplashClickAd(String nwName) {
		if (listener != null) {
			listener.onSplashClickAd(nwName);
		}
	}

	@Override
	public void onSplashRealClickAd(String nwName) {
		if (listener != null) {
			listener.onSplashRealClickAd(nwName);
		}
	}

	@Override
	public void onSplashError(String error) {
		if (listener != null) {
			listener.onSplashError(error);
		}
	}

	@Override
	public void onSplashClose() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * The end of playback is passed on to the app as a close.
	 */
	@Override
	public void playEnd() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}
	
	@Override
	public void requestAdFail(ViewGroup viewGroup) {
		
	}

	@Override
	public void requestAdFailSplash(ViewGroup viewGroup, int adType, LannoToCount count) {
		// Only ad types of 300 and above send a request report for the failed adapter's count.
		if(adType >= 300){
			reportRequest(count);
		}
		if (timer != null) {
			timer.cancel();
		}
		// The RotateTask is scheduled with no delay on a fresh Timer.
		timer = new Timer();
		timer.schedule(new RotateTask(this, 0), 0);
	}

	@Override
	public void requestAdSuccess(ViewGroup viewGroup, int adType) {
		clickReported = false;
		succeedAdapterKey = currentAdapterKey;

		// Premium and trading ad types notify the listener directly and skip the show reports that
		// onSplashSucceed sends.
		if (LannoToAdapter.NETWORK_TYPE_LF_PREMIUMAD == adType || LannoToAdapter.NETWORK_TYPE_LF_TRADING == adType) { // 非开发者接入
			LannoToLog.d("adslefee SDK", "调用开发者回调 lefee onlefeeSucceed");
			if (listener != null) {
				listener.onSplashSucceed();
			}
		} else {
			onSplashSucceed();
		}
	}

	@Override
	public void requestAdSuccess(ViewGroup viewGroup, int adType, int count,
			int sum) {
		
	}

	@Override
	public void ErrorPlayEnd(int adType, LannoToCount count) {
		LannoToLog.d("adslefee SDK", "ErrorPlayEnd");
		// Ends the session with an empty error followed by a close, without rotating to another
		// channel.
		if(adType >= 300){
			reportRequest(count);
		}
		try{
			if (splash != null) {
				splash.getActivityReference().get();
				adapterMap.get(currentAdapterKey);
			}
		} catch (Exception e) {
			LannoToLog.d("adslefee SDK", "ErrorPlayEnd Exception :" + e.getMessage());
		}
		if (listener != null) {
			listener.onSplashError("");
			listener.onSplashClose();
		}
	}

	public void startRotate() {
		LannoToLog.d_developer("adslefee SDK", "开屏 core startRotate");
		// Exceptions from the whole selection path are only logged, so the caller never sees them.
		try {
			loadNextRation(this.round);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "splash Core core err:"+e);
		}
	}
	
	public final void reportRequest(LannoToCount count){
		LannoToLog.i("adslefee SDK", "splash core countReq 请求");
		
		// A count with no channel keys has nothing to report and is dropped.
		if (count == null || count.getNidAndType().size() <= 0) {
    		return;
    	}
    	Context ctVal = null;
    	if (splash != null) {
			ctVal=splash.activityReference.get();
		}   	
    	// tp 0 marks a request record, and scid is stamped from the config extra.
    	count.setTp(0);
		count.setScid(extra.scid);
    	new Thread(new CountReportTask(this, count,ctVal)).start();
	}
	
	public final void reportShow(LannoToCount count){
		LannoToLog.i("adslefee SDK", "splash core lefee show");
		
		if (count == null || count.getNidAndType().size() <= 0) {
    		return;
    	}
	    Context ctVal = null;
    	if (splash != null) {
			ctVal=splash.activityReference.get();
		}
    	// Unlike reportRequest, this sets tp to 3 but does not set scid.
    	count.setTp(3);
    	new Thread(new CountReportTask(this, count ,ctVal)).start();
	}
	
	public final void reportIssued(LannoToCount count, LannoToRation ration,int showpower){
		LannoToLog.i("adslefee SDK", "splash core countiIssued 下发");
		
		if (count == null || count.getNidAndType().size() <= 0) {
    		return;
    	}
	    Context ctVal = null;
    	if (splash != null) {
			ctVal=splash.activityReference.get();
		}
    	// The key adds adid to the channel key, e.g. "n||c|a" when kid is 0.
    	String key = "";
    	if (0 == ration.kid) {
			key = ration.nwid + "||" + ration.ciid + "|"
					+ ration.adid;
		} else {
			key = ration.nwid + "|" + ration.kid + "|" + ration.ciid + "|"
					+ ration.adid;
		}
		count.setScid(extra.scid);
    	new Thread(new CountReportTask(this, count ,ctVal,1,key)).start();
	}
	
	public void countClick(LannoToCount count, String nwName ,String type){
		// onSplashRealClickAd fires on every click, while onSplashClickAd and the type 4 report
		// fire only on the first click after a load.
		if (listener != null) {
			listener.onSplashRealClickAd(nwName);
		}
		if (!clickReported) {
	    	clickReported = true;
			if (listener != null) {
				listener.onSplashClickAd(nwName);
			}
			// The report carries the caller's type string in place of a ration-built key.
			if(splash !=null && count != null && count.getNidAndType().size() > 0){
				Context ctVal = null;
				if (splash != null) {
					ctVal=splash.activityReference.get();
				}
				new Thread(new CountReportTask(this, count ,ctVal,4, type)).start();
			}
		}
	}
	
	public void countClick(LannoToCount count, LannoToRation ration) {
		if (listener != null) {
			listener.onSplashRealClickAd(ration.nwnm);
		}
		if (!clickReported) {
			clickReported = true;
			if (listener != null) {
				listener.onSplashClickAd(ration.nwnm);
			}
			if (splash != null) {
				
				if(count != null && count.getNidAndType().size() > 0){
					Context ctVal = null;
					if (splash != null) {
						ctVal=splash.activityReference.get();
					}
					// Builds the same four-part key as reportIssued, so the click report lines up
					// with the issued and show reports.
					String key = "";
					if (0 == ration.kid) {
						key = ration.nwid + "||" + ration.ciid + "|"
								+ ration.adid;
					} else {
						key = ration.nwid + "|" + ration.kid + "|" + ration.ciid + "|"
								+ ration.adid;
					}
					new Thread(new CountReportTask(this, count ,ctVal,4, key)).start();
				}
			}
		}
	}
	
	/**
	 * 创建新的统计对象
	 */
	final void setupCount() {
		// Needs a live activity reference and extra, so it must run after the constructor.
		count = new LannoToCount(splash.activityReference.get());
		// 设置广告请求的广告类型
		count.setAt(splash.configCenter.getAdType());

		// 设置开发者让平ID
		count.setSid(splash.configCenter.getAppid());

		// 设置追踪ID
		count.setTracks(extra.tracks);

		// 设置请求标识
		count.setRid(requestId);

		// 设置应用上传经纬度
		String latAndLon = splash.configCenter.getLatitudeAndlongitude();
		// Expects "lat,lng". For example, "31.2,121.5" sets lat "31.2" and lng "121.5", while a
		// value without a comma is ignored.
		if (!TextUtils.isEmpty(latAndLon)) {
			String[] latAndLons = latAndLon.split(",");
			if (latAndLons.length > 1) {
				count.setLat(latAndLons[0]);
				count.setLng(latAndLons[1]);
			}
		}
	}
	
}
