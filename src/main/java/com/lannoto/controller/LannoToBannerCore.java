/*
 * Runs banner ad rotation. A request state picks the next ration from RationManager, and a
 * RequestAdapterTask is posted to the banner's handler. buildAndRequestAdapter then creates the
 * adapter and tracks it in adapterMap under requestKey. The adapter calls back into
 * requestAdSuccess or requestAdFail. A success either posts an AdShowTask or is parked in
 * pendingModel while rotation is stopped. A failure schedules a retry through rotateTimer. showAd
 * promotes requestKey to currentKey, reports the exposure and schedules the next rotation.
 * pauseRotate and startRotate share stopped, pauseTime and rotateStartTime, so a resume waits only
 * the remaining interval. A second timer calls bannerView.onThirtyMinutesRefresh every rt minutes.
 */
package com.lannoto.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adview.LannoToBannerView;
import com.lannoto.adview.AdShowTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToModel;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToType;
import com.lannoto.util.LannoToUtil;
import com.lannoto.video.AdapterBuilder;
import com.lannoto.controller.count.CountReportTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the core listener so adapters built here report their results back through
 * requestAdSuccess and requestAdFail.
 */
public class LannoToBannerCore implements LannoToCoreListener {
	/**
	 * One instance is reused for every report. Each report sets tp, scid and win on it before
	 * starting a CountReportTask thread.
	 */
	protected LannoToCount count;// 统计实例
	/**
	 * startRotate continues only when both windowFocus and started are true. pauseRotate clears
	 * windowFocus, startRotate(true) sets it, and startRotate(false) sets started.
	 */
	private boolean windowFocus = true;
	private boolean started = true;
	/**
	 * The value onRequestState treats as success. scheduleNext is given 0 on the failure path,
	 * which skips its no-rotation stop check.
	 */
	int successState = 1;
	private int initialState = 0;
	public LannoToBannerView bannerView;
	private RationManager  rationManager;
	/**
	 * Read once from configCenter in the constructor and written back before each adapter handles
	 * its request.
	 */
	private int adSize;//广告大小
	/**
	 * Keyed by the String of each adapter. Weak references mean get() can return null. Insertion
	 * order lets buildAndRequestAdapter find the newest entry. clearAdapters sets this to null, so
	 * every access checks for null first.
	 */
	private LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
	/**
	 * Starts true, so nothing rotates until startRotate runs. While it is true, onRequestState
	 * only refreshes rations and returns.
	 */
	public boolean stopped = true;
	/**
	 * Set when a type 16 ad is shown without defined-ad rotation; startRotate then refuses to
	 * restart.
	 */
	private boolean notRotatable = false;
	
	/**
	 * Reset in showAd, so countClick reports only the first click on each shown ad.
	 */
	private boolean clickHandled=false;
	private Timer rotateTimer;
	private LannoToListener listener;	
	/**
	 * 定时刷新task
	 */
	private TimerTask thirtyMinutesTask;
	/**
	 * Set whenever a rotation is scheduled. Together with pauseTime it gives the time already
	 * elapsed before a pause.
	 */
	long rotateStartTime=-1;
	private LannoToExtra extra;
	private long pauseTime=-1;
	/**
	 * -11 means not yet computed, and startRotate fills it on first use. Example: cycleTime 20
	 * gives 20000 ms.
	 */
	private long rotationTime=-11;
	/**
	 * Holds a successful ad that arrived while stopped, so startRotate can replay it. Width and
	 * height of -3 mark the variant without a size.
	 */
	private LannoToModel pendingModel=null; 
	private int requestStatus=0;
	private String currentKey;// 当前广告界面
	private String requestKey;// 当前请求广告
	private String failKey;//请求失败
	
	/**
	 * 定时刷新timer
	 */
	private Timer thirtyMinutesTimer;

	/**
	 * Requires the banner view's configCenter and its current config data. extra must be assigned
	 * before initCount, because initCount reads extra.tracks.
	 */
	public LannoToBannerCore(LannoToBannerView adslefeeLayout,LannoToListener _listener) {
		bannerView = adslefeeLayout;
		this.listener = _listener;
		rationManager = new RationManager(bannerView.configCenter);
		adSize = bannerView.configCenter.getAdSize();
		rotateTimer = new Timer();

		adapterMap=new LinkedHashMap<String, WeakReference<LannoToAdapter>>();
		extra = bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
		initCount(); // 初始化统计
	}

	/**
	 * Scans by identity. If the child is missing it returns the child count, so the sibling
	 * overlap loop in scheduleNext checks nothing.
	 */
	private static int indexOfChild(final View child, final ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) == child) {
				return i;
			}
		}
		return parent.getChildCount();
	}
	
	/**
	 * Refreshes rations on success and then, if rotating, picks the next ration. A null ration
	 * counts as an empty round: it is reported, the listener is told, and a retry is scheduled.
	 */
	void onRequestState(int state){
		LannoToLog.i("adslefee SDK", "core requestState:"
				+ (state == 0 ? "AdRequestStateFail"
						: "AdRequestStateSuccess"));
		if (rationManager == null) {
			LannoToLog.e("adslefee SDK", "Core core rationManager is null");
			return;
		}
		boolean isSuccess = state==successState?true:false;
		if (isSuccess) {
			// Manual refresh or a cycleTime of 254 or more means no rotation, and 15000 ms is
			// used. Otherwise cycleTime is in seconds: 30 becomes 30000 ms.
			if(bannerView.configCenter.isManualRefresh() ||bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime >=254){
				rotationTime=15000;
			}else{
				rotationTime = bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime*1000;
			}
			LannoToLog.e("adslefee SDK", "isSuccess ==  true  "+"重新赋值 RotationTime =="+rotationTime);
						rationManager.refreshRations(bannerView.configCenter);
		}
		// Rations are refreshed above even when stopped, so a later start uses current weights.
		if (stopped) {

			return;
		}

		if (!rationManager.isWeightValid()) {
			LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			stopped = true;
			return;
		}
		LannoToRation ration = null;
		try {
			// Any exception leaves ration null, so the empty-round path below handles it.
			ration = rationManager.getNextRation(isSuccess);			
		} catch (Exception e) {
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "getNextRation err:" + e);
		}
		LannoToLog.i("adslefee SDK", "private void core ration -->"+ration);
		if (ration != null) {
			// Posted to the banner handler, so the adapter is built on the handler's thread.
			bannerView.handler.post(new RequestAdapterTask(this, ration));	
		} else {
			LannoToLog.e("adslefee SDK", " 轮空了");
			// Reported only once buildAndRequestAdapter has recorded at least one network key in
			// count. tp 0 marks the empty round.
			if(count!=null && count.getNidAndType().size()>0){				
				LannoToLog.i("adslefee SDK", "banner core countBye 轮空");
				if (count != null && count.getNidAndType().size() > 0) {
					Context ctx = null;
					if (bannerView != null) {
						ctx = bannerView.activityReference.get();
					}
					count.setScid(extra.scid);
					count.setTp(0);
					new Thread(new CountReportTask(this, count, ctx)).start();
				}
				if(listener!=null){
					listener.onFailedReceiveAd(0);
				}
			}			
			// While the activity flag is off, the core retries every 60 seconds instead of
			// requesting.
			if(bannerView ==null ||bannerView.configCenter==null)return;
			if(!bannerView.activityStateFlag_banner_core){
				LannoToLog.i("adslefee SDK", "banner activity is stop,不请求广告 "+60000+"ms 后重新轮换");
				scheduleNext(60000, successState);
				return;
			}	
			//没广告展示，并且设置不轮换后，每隔15秒钟去请求下一轮
			if(bannerView.configCenter.isManualRefresh() ||bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime >=254){
				LannoToLog.e("adslefee SDK", "banner 轮空，设置不轮换，15秒请求下一轮");
				scheduleNext(15000, successState);
				return;
			}
			
			// cycleTime is in seconds: 25 becomes a 25000 ms delay.
			int delay = bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
			delay *= 1000;
			scheduleNext(delay, successState);

		}
	}
	
	
	/**
	 * Cancels any pending rotation and schedules a RotateTask after delay. With a nonzero state it
	 * may stop instead when manual refresh is set with a large cycleTime. The coverage result
	 * computed first feeds only the log line.
	 */
	void scheduleNext(int delay, int state) {
		if (this.rotateTimer != null) {
			// A cancelled Timer cannot schedule again, which is why a new Timer is built below.
			this.rotateTimer.cancel();
		}
		
		//判断bannerview是否被遮挡       
        View view=bannerView;       
        LannoToLog.d("adslefee SDK", "view.getScrollX() "+view.getScrollX());      
        LannoToLog.d("adslefee SDK", "view.getScrollY() "+view.getScrollY());      
        int x = Math.abs(view.getScrollX());       
        int y = Math.abs(view.getScrollY());        
        Rect rect = new Rect();        
        boolean visible = view.getGlobalVisibleRect(rect);       
        // The visible rect minus the scroll offset must cover the measured size. Example: measured
        // height 100, visible height 100 and scrollY 10 give 90 < 100, so the view is not fully
        // visible.
        boolean visible2 = rect.bottom - rect.top - y >= view.getMeasuredHeight();       
        boolean visible3 = rect.right - rect.left - x >= view.getMeasuredWidth();        
        boolean totalViewVisible = visible && visible2&& visible3;       
        boolean partViewVisible = true;       
        if (totalViewVisible) {           
                View currentView = view;          
                 // Check if the view is hidden under another view.          
                 while (currentView.getParent() instanceof ViewGroup) {              
                         ViewGroup currentParent = (ViewGroup) currentView.getParent();               
                         if (currentParent.getVisibility() != View.VISIBLE) {                   
                                 partViewVisible = false;                    
                                 break;               
                          }  
                          // Siblings after this index are drawn after it, which puts them on top.
                          int start = indexOfChild(currentView, currentParent) + 1;                 
                          for (int i = start; i < currentParent.getChildCount(); i++) {                   
                                    Rect viewRect = new Rect(); 
                                    // The banner's own rect is tested at every level, not the rect
                                    // of the current ancestor.
                                    view.getGlobalVisibleRect(viewRect);                    
                                    View otherView = currentParent.getChildAt(i);                    
                                    Rect otherViewRect = new Rect();                   
                                    otherView.getGlobalVisibleRect(otherViewRect);                   
                                    if (Rect.intersects(viewRect, otherViewRect)) {                      
                                               // Check if view intersects with any other views on top of it.                       
                                           partViewVisible = false;                        
                                          break;                    
                                    }                
                            }
                            if (!partViewVisible) {                 
                                break;                
                            }               
                        currentView = currentParent;            
                }       
        } else {            
              partViewVisible = false;       
        }        
        boolean covered = !(totalViewVisible && partViewVisible);
        LannoToLog.w("adslefee SDK", "bannerview 是否被遮挡   " + covered);
		try {
			// State 0 always reschedules. Otherwise a null config, or manual refresh with
			// cycleTime of 30000 or more, stops rotation and drops requestKey.
			if (state != 0
					&& (bannerView.configCenter == null|| (bannerView.configCenter.isManualRefresh()&& bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime >=30*1000))) {
				stopped = true;
				requestKey = null;
				return;
			}
			synchronized (rotateTimer) {
				this.rotateTimer = new Timer();
				this.rotateTimer.schedule(new RotateTask(this, state), delay);
				// Recording the start and clearing pauseTime lets a later pause and resume compute
				// the remaining delay from this point.
				rotateStartTime = System.currentTimeMillis();
				pauseTime = -1;
			}
		} catch (Exception e) {
			// If the checks above throw, the rotation is scheduled anyway.
			synchronized (rotateTimer) {
				this.rotateTimer = new Timer();
				this.rotateTimer.schedule(new RotateTask(this, state), delay);
				rotateStartTime = System.currentTimeMillis();
				pauseTime = -1;
			}
			LannoToLog.e("adslefee SDK", "getNextRationWithDelayAndState Exception:" + e.getMessage());
		}
	}

	/************************ 30分钟timer********************************/
	/**
	 * 定时刷新到时，重新开始定时刷新.
	 */
	final void thirtyMinutesRefreshTimeOut() {
		// While the banner exists it refreshes and rebuilds the refresh timer. Otherwise it tears
		// the timer down.
		LannoToLog.d("adslefee SDK", "banner core thirtyMinutesRefreshTimeOut");
		if (bannerView != null) {
			bannerView.onThirtyMinutesRefresh();
			initThirtyMinutesRefreshTimer();
			initThirtyMinutesRefreshTimerTask();
			// start schedules its own freshly built task, replacing the one created on the line
			// before.
			startThirtyMinutesRefreshTimer();
			return;
		}
		destroyThirtyMinutesRefresh();
	}

	/**
	 * 初始化定时刷新timer.
	 */
	final void initThirtyMinutesRefreshTimer() {
		LannoToLog.d("adslefee SDK", "initThirtyMinutesRefreshTimer");
		// A cancelled Timer cannot be reused, so the old one is cancelled and a new one created.
		if (this.thirtyMinutesTimer != null) {
			cancelThirtyMinutesRefreshTimer();
			thirtyMinutesTimer = null;
		}
		this.thirtyMinutesTimer = new Timer();
	}

	/**
	 * 初始化定时刷新timer任务.
	 */
	final TimerTask initThirtyMinutesRefreshTimerTask() {
		LannoToLog.d("adslefee SDK", "initThirtyMinutesRefreshTimerTask");
		if (this.thirtyMinutesTask != null) {
			cancelThirtyMinutesRefreshTask();
			thirtyMinutesTask = null;
		}
		this.thirtyMinutesTask = new ThirtyMinutesRefreshTask(this);
		return thirtyMinutesTask;
	}

	/**
	 * 开始30分钟刷新.
	 */
	final void startThirtyMinutesRefreshTimer() {
		LannoToLog.d("adslefee SDK", "banner core startThirtyMinutesRefreshTimer");
		// Returns when destroyThirtyMinutesRefresh has cleared the timer and it has not been
		// rebuilt.
		if (this.thirtyMinutesTimer == null) {
			return;
		}
		if (bannerView != null) {
			try {
				// rt is in minutes: 30 gives 1800000 ms. A negative product throws
				// IllegalArgumentException, which the catch only prints.
				this.thirtyMinutesTimer.schedule(
						initThirtyMinutesRefreshTimerTask(), bannerView.configCenter.adslefeeConfigDataList
								.getCurConfigData().getExtra().rt
								* 60 * 1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			destroyThirtyMinutesRefresh();
		}
	}

	/**
	 * Cancel thirty minutes refresh timer.
	 */
	private void cancelThirtyMinutesRefreshTimer() {
		// Failures while cancelling are ignored.
		try {
			if (this.thirtyMinutesTimer != null) {
				thirtyMinutesTimer.cancel();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Cancel thirty minutes refresh task.
	 */
	private void cancelThirtyMinutesRefreshTask() {
		try {
			if (this.thirtyMinutesTask != null) {
				thirtyMinutesTask.cancel();
			}
		} catch (Exception ex) {
		}
	}

	/********************** 统计 ***************************/

	@Override
	public void ErrorPlayEnd(int state, LannoToCount count) {

	}	

	/**
	 * banner init countBi
	 */
	public final void initCount() {
		// Builds the shared report object once per core. rid joins the app id, an id derived from
		// the MAC address, and the current time in milliseconds.
		count = new LannoToCount(bannerView.activityReference.get());
		count.setAt(bannerView.configCenter.getAdType());
		count.setSid(bannerView.configCenter.getAppid());
		count.setTracks(extra.tracks);
		
		count.setRid(String.valueOf(bannerView.configCenter.getAppid())
				+ LannoToDeviceInfo.getIDByMAC(bannerView.activityReference.get())
				+ System.currentTimeMillis());
		String loc = bannerView.configCenter.getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(loc)) {
			// Expects "lat,lng". Example: "31.2,121.4" sets lat 31.2 and lng 121.4. Fewer than two
			// parts leaves both unset.
			String[] locStr = loc.split(",");
			if (locStr.length > 1) {
				count.setLat(locStr[0]);
				count.setLng(locStr[1]);
			}
		}
	}

	
	//展示融合
	public final void showAd(ViewGroup group) {
		// Called once an ad view is shown. The previous adapter is removed and cleaned up on the
		// handler, requestKey becomes currentKey, and the exposure is reported with tp 3. The next
		// rotation is then scheduled, or rotation stops.
		if (!TextUtils.isEmpty(currentKey)) {
			// 清除上一个adapter
			if (adapterMap != null && !adapterMap.isEmpty()) {
			
				WeakReference<LannoToAdapter> reference = this.adapterMap
						.remove(currentKey);
				if (reference != null && bannerView!=null) {
					// Cleanup is posted so it runs on the banner handler rather than the caller's
					// thread.
					this.bannerView.handler.post(new AdapterCleanupTask(this, reference));
				}
			}
		}
		currentKey = requestKey;
		// 上报统计
		LannoToRation ration = null;
		if (!TextUtils.isEmpty(currentKey)) {
			if (adapterMap != null && !adapterMap.isEmpty()) {
				
				WeakReference<LannoToAdapter> reference = adapterMap.get(currentKey);
				if (reference != null && reference.get() != null && bannerView!=null) {
					ration = reference.get().getRation();
					LannoToLog.e("adslefee SDK", "banner core 展示 "+ration.nwnm);
					if (count != null&& count.getNidAndType().size()>0) {
						Context ctx = null;
						if(bannerView!=null){
							ctx=bannerView.activityReference.get();
						}
						count.setTp(3);
						count.setScid(extra.scid);
						// kid 0 drops the kid field. Example: nwid 5, kid 0, ciid 7, adid 9 gives
						// "5||7|9". With kid 2 it gives "5|2|7|9".
						String win=ration.kid==0?ration.nwid+"||"+ration.ciid+"|"+ration.adid:ration.nwid+"|"+ration.kid+"|"+ration.ciid+"|"+ration.adid;
						LannoToLog.i("adslefee SDK", "countScreen win == "+win);
						count.setWin(LannoToUtil.encodeUrl(win));
						new Thread(new CountReportTask(this, count,ctx)).start();
					}
				}
			}
		}
		//开启定时请求
		clickHandled=false;
		int delay=0;
		// In no-rotation mode the core stops and clears requestKey. isNotRefreshReq is set on the
		// view, and nothing is scheduled.
		if( bannerView.configCenter.isManualRefresh()||
			 bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime >=254){
			LannoToLog.e("adslefee SDK", "展示成功，banner 设置不轮换");
			stopped = true;
			requestKey = null;
			bannerView.isNotRefreshReq =true;
		}else{
			if(!bannerView.activityStateFlag_banner_core){
				LannoToLog.i("adslefee SDK", "banner activity is stop,不请求广告 "+60000+"ms 后重新轮换");
				delay=60000;				
			}else{
				// A positive per-network nwdt (seconds) overrides cycleTime. Example: nwdt 45
				// gives 45000 ms, while nwdt 0 with cycleTime 20 gives 20000 ms.
				delay = ration != null && ration.nwdt > 0 ? ration.nwdt
						: bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
				delay *= 1000;	
				LannoToLog.d("adslefee SDK", "After "+delay+"ms in rotation");
			}
			scheduleNext(delay, successState);
		}
						
		// 展示回调
		if (listener != null) {
			String nm = "";
			if (adapterMap != null) {
				WeakReference<LannoToAdapter> wtr = adapterMap.get(currentKey);
				if (wtr != null) {
					LannoToAdapter adapter = wtr.get();
					if (adapter != null) {
						LannoToRation ra = adapter.getRation();
						if (ra != null) {
							// An empty network name is reported with the fixed fallback label.
							nm = ra.nwnm.equals("") ? "补余" : ra.nwnm;
						}
					}
				}
			}
			listener.onReceiveAd(group, nm);
		}
	}
	
		
	public final void setListener(LannoToListener adslefeeListener){
		this.listener = adslefeeListener;
	}

	/**
	 * Builds the adapter for the ration and requests its ad.
	 * 
	 * @param ration
	 *            the ration
	 */
	protected final void buildAndRequestAdapter(LannoToRation ration) {
		// A Banner with a custom width and height supports only networks 2000 and 1200. Any other
		// network fails through requestAdFail without being built. If the check throws, building
		// goes ahead.
		try {
			if (((bannerView.configCenter.getadslefeeType() == LannoToType.Banner))&&
			(bannerView.configCenter.getWidth() > 0 && bannerView.configCenter.getHeight() > 0)&&
					(ration.nwid !=2000) &&(ration.nwid !=1200)){
				LannoToLog.w("adslefee SDK", "banner自定义尺寸不支持 " + ration.nwnm + "  " + ration.nwid);
				requestAdFail(null);
				return;
			}
		} catch (Exception e) {
			LannoToLog.w("adslefee SDK", "adslefeeCore bulidAndRequestAdapter Exception "+e.getMessage());
		}		
		LannoToAdapter adapter = null;
		adapter = AdapterBuilder.buildAdapter(bannerView, ration.clone(), true);
		
		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  "+ration.nwnm+"  "+ration.nwid);
		if (adapter != null) {
			// Records the network key in count, with the key equal to the value, in the win format
			// without adid. A non-empty map is what later enables the reports.
			if (ration.kid==0) {
				count.getNidAndType().put(ration.nwid + "||" + ration.ciid,
						ration.nwid + "||" + ration.ciid);
			} else {
				count.getNidAndType().put(
						ration.nwid + "|" + ration.kid + "|" + ration.ciid,
						ration.nwid + "|" + ration.kid + "|" + ration.ciid);
			}

			adapter.setRibAdcout(count);
			LannoToLog.d_developer("adslefee SDK", String.format("request ad info: "
					+ "\nkey: %s" + "\nnid: %s" + "\ntype: %s"
					+ "\nname:%s", ration.key, ration.kid, ration.nwid,
					ration.nwnm));
			
			if (adapterMap != null && adapterMap.size() > 0) {
				// Walks to the last key in insertion order, the most recent adapter, and finishes
				// it before the new one runs.
				Iterator<String> ir = adapterMap.keySet().iterator();
				String k = null;
				for (; ir.hasNext();) {
					k = ir.next();
				}
			
					if (!TextUtils.isEmpty(k)) {
						LannoToAdapter oldAdapter = this.adapterMap.get(k).get();
						if (oldAdapter != null) {
							oldAdapter.finish();
						}

					}
			}

			// 进入请求回调
			if (listener != null) {
				String nm = "";
				if (ration != null) {
					nm = ration.nwnm.equals("") ? "补余" : ration.nwnm;
				}
				listener.onRequestAd(nm);
			}
			
			// This string becomes the map key. showAd later copies it into currentKey, and
			// requestAdFail uses it to remove the entry.
			requestKey = adapter.toString();
			@SuppressWarnings("unchecked")
			WeakReference<LannoToAdapter> reference = new WeakReference(adapter);
			if (!TextUtils.isEmpty(requestKey)) {
				if (this.adapterMap != null) {
					adapterMap.put(requestKey, reference);
				}
			}
			bannerView.configCenter.setAdSize(adSize);
			// Registers this core so the adapter's success and failure callbacks return here.
			adapter.setadslefeeCoreListener(this);
			adapter.setadslefeeCore(this);
			LannoToLog.d_developer("adslefee SDK", ration.nwnm + " is handle");
			// Both calls run before handle; their return values are not used here.
			LannoToDeviceInfo.getScreenSize(bannerView.activityReference.get());
			LannoToScreenCalc.getDensity(bannerView.activityReference.get());
			adapter.handle();
		} else {
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
			requestAdFail(null);
		}
	}


	/**
	 * Cancels and clears both the task and the timer, so startThirtyMinutesRefreshTimer returns
	 * early until initThirtyMinutesRefreshTimer runs again.
	 */
	public final void destroyThirtyMinutesRefresh() {
		LannoToLog.d("adslefee SDK", "destroyThirtyMinutesRefresh");
		if (thirtyMinutesTask != null) {
			cancelThirtyMinutesRefreshTask();
			thirtyMinutesTask = null;
		}
		if (thirtyMinutesTimer != null) {
			cancelThirtyMinutesRefreshTimer();
			thirtyMinutesTimer = null;
		}

		
	}

	/**
	 * Always clears windowFocus. If rotating, it stops, cancels the pending rotation and records
	 * pauseTime, which startRotate uses to resume with the remaining time.
	 */
	public final void pauseRotate() {
		windowFocus = false;
		if (!stopped) {
			LannoToLog.i("adslefee SDK", "core puseRotate");
			stopped = true;
			rotateTimer.cancel();
			pauseTime = System.currentTimeMillis();
			
			
		}
	}

	/**
	 * onRealClickAd fires on every call while a current adapter key exists. onClickAd and the tp 4
	 * report happen once per shown ad, because of clickHandled.
	 */
	public void countClick(LannoToRation ration) {
		
				
		LannoToLog.i("adslefee SDK", "banner core countClick");		
		if (!TextUtils.isEmpty(currentKey)) {
			if (adapterMap != null && !adapterMap.isEmpty()) {
				if (listener != null) {
					listener.onRealClickAd();
				}
				WeakReference<LannoToAdapter> reference = adapterMap.get(currentKey);
				if (reference != null) {
					LannoToAdapter adapter = reference.get();
					if (adapter != null) {
						
						if(clickHandled)return;
						clickHandled=true;
						// 来自adapter点击的回调
						if (listener != null) {
							String nm = "";
							if (ration != null) {
								nm = ration.nwnm.equals("") ? "补余"
										: ration.nwnm;
							}
							listener.onClickAd(nm);
						}
						// 上报点击
						LannoToLog.i("adslefee SDK", "banner core 点击 "+ration.nwnm);
						if (count != null&& count.getNidAndType().size()>0) {
							Context ctx = null;
							if(bannerView!=null){
								ctx = bannerView.activityReference.get();
							}
							count.setTp(4);
							count.setScid(extra.scid);
							String win=ration.kid==0?ration.nwid+"||"+ration.ciid+"|"+ration.adid:ration.nwid+"|"+ration.kid+"|"+ration.ciid+"|"+ration.adid;
							LannoToLog.i("adslefee SDK", "countScreen win == "+win);
							count.setWin(LannoToUtil.encodeUrl(win));
							new Thread(new CountReportTask(this, count,ctx)).start();
						}
					}
				}
			}

		}
	}
	
	/**
	 * Asks the current adapter to perform the click, then reports the click using the ration the
	 * adapter returns.
	 */
	public final void layoutClick() {
		LannoToLog.e("adslefee SDK", "adslefeeLayoutClickDelegate");
		LannoToRation ration = null;
		if (!TextUtils.isEmpty(currentKey)) {
			if (adapterMap != null && !adapterMap.isEmpty()) {
				WeakReference<LannoToAdapter> reference = adapterMap
						.get(currentKey);
				if (reference != null) {
					LannoToAdapter adapter = reference.get();
					if (adapter != null)
						// 去点击
						ration = adapter.click();
						// Only the click call sits under the null check. When the adapter is gone,
						// ration stays null and countClick is skipped.
						if(ration!=null)countClick(ration);
				}
			}

		}
	}

	public final LannoToListener getListener() {
		return listener;
	}

	/**
	 * 清空所有adapter.
	 */
	public final void clearAdapters() {
		// Finishes and clears the cache of each live adapter, then sets the map to null. Later
		// requests are no longer tracked, and every map use checks for null.
		if (adapterMap != null && adapterMap.size() > 0) {
			for (String key : adapterMap.keySet()) {
				if (!TextUtils.isEmpty(key)) {
					LannoToAdapter adapter = adapterMap.get(key).get();
					if (adapter != null) {
						LannoToLog.e("adslefee SDK", "清空数据 oldAdapter " + adapter.toString());
						adapter.finish();
						adapter.clearCache();
					}
				}
			}
			adapterMap.clear();
			adapterMap = null;
		}
		System.gc();
	}

	@Override
	public void playEnd() {
	}

	@Override
	public void requestAdFail(ViewGroup adViewGroup) {

		// Clears the failed ad's group on the handler, then removes the adapter for requestKey and
		// posts its cleanup.
		if (adViewGroup != null&&bannerView!=null ) {
			this.bannerView.handler.post(new GroupClearTask(this, adViewGroup));
		}
		// 清空前一个adapter
		if (adapterMap != null && adapterMap.size() > 0) {
			WeakReference<LannoToAdapter> reference = adapterMap
					.remove(requestKey);
			if (bannerView!=null ) {
				this.bannerView.handler.post(new AdapterCleanupTask(this, reference));
			}
		}
		requestStatus = 1;
		// Remembering the failed key lets startRotate rerun this failure path if rotation was
		// paused when it happened.
		failKey = requestKey;
		// Zero delay with state 0 retries at once and bypasses the no-rotation stop check in
		// scheduleNext.
		scheduleNext(0, 0);

	}

	@Override
	public void requestAdSuccess(ViewGroup adViewGroup, int type) {

		requestStatus = 1;
		LannoToBannerView view = bannerView.adslefeeLayoutReference.get();		
		// 判断banner是否暂停轮播	
		if ((stopped)&&view.configCenter.getAdType()!=1) {//判断是否轮播			
			pendingModel = new LannoToModel(-3, -3);	
			pendingModel.setAdView(adViewGroup);
			pendingModel.setType(type);
			return;
			
		}
		// Type 16 without defined-ad rotation is shown once: stopped and notRotatable block
		// further rotation.
		if(view.configCenter.getAdType()==16&& !view.configCenter.isRotate_DEFINED_AD()){//自定义广告不轮播
			LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
			stopped = true;
			notRotatable = true;
		}else{
			stopped=false;
			notRotatable = false;
		}
		pendingModel=null;
		view.handler.post(new AdShowTask(view, adViewGroup, type));

	}
	
	@Override
	public void requestAdSuccess(ViewGroup adViewGroup, int type, int w, int h) {
		requestStatus = 1;		
		LannoToBannerView view = bannerView.adslefeeLayoutReference.get();
		if(view==null)return;
		if ((stopped)&&view.configCenter.getAdType()!=1) {//判断是否轮播			
			pendingModel = new LannoToModel(w,h);	
			pendingModel.setAdView(adViewGroup);
			pendingModel.setType(type);
			return;
			
		}
		if(view.configCenter.getAdType()==16&& !view.configCenter.isRotate_DEFINED_AD()){//自定义广告不轮播
			LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
			stopped = true;
			notRotatable = true;
		}else{
			stopped=false;
			notRotatable = false;
		}
		pendingModel=null;
		view.handler.post(new AdShowTask(view, adViewGroup, type,w,h));

	}

	@Override
	public void requestAdFailSplash(ViewGroup adViewGroup, int what, LannoToCount requestCount) {
	}

	/**
	 * 开始轮播.
	 */
	public void startRotate(boolean windowFocus) {
		LannoToLog.d_developer("adslefee SDK", "startRotate");
		LannoToLog.d("adslefee SDK", "isWindowFocus :" + windowFocus);
		LannoToLog.d("adslefee SDK", "adWindowFocus :" + this.windowFocus
				+ " lannotoStart:" + started);
		// Uses the same rule as onRequestState: no-rotation mode gives 15000 ms, otherwise
		// cycleTime seconds times 1000.
		if(this.rotationTime==-11){
			if(bannerView.configCenter.isManualRefresh() ||bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime >=254){				
				rotationTime=15000;
			}else{
				rotationTime = bannerView.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime*1000;
			}
			LannoToLog.d("adslefee SDK", "  赋值 RotationTime =="+rotationTime);
		}
		if (windowFocus) {
			this.windowFocus = true;
		} else {
			started = true;
		}

		if (!this.windowFocus) {
			return;
		}

		if (!started) {
			return;
		}	
		
		LannoToLog.d("adslefee SDK", "core startRotate");
		if(!stopped){
			LannoToLog.i("adslefee SDK", "startRotate not Stop");
			return;
		}		
		
		
		if (bannerView.configCenter.getAdType() == 16
				&& !bannerView.configCenter.isRotate_DEFINED_AD()) {// 自定义广告不轮播
			if (notRotatable) {
				LannoToLog.i("adslefee SDK", "GETINFO_DEFINED_AD not Rotate");
				return;
			}
		}
		stopped = false;
		// Compares references. showAd copies requestKey into currentKey, so the test holds when
		// the last request was already shown or none is pending.
		if (requestStatus == -1 || requestKey == null
				|| currentKey == requestKey) {
			
			boolean f = bannerView.configCenter.adslefeeConfigDataList
					.getCurConfigData().getExtra().oz==1;
			
			// With no pause recorded, or when oz is 1, a new round starts at once and the refresh
			// timer restarts.
			if (pauseTime == -1 || f) {// 没有暂停记录时 执行this core
				LannoToLog.v("adslefee SDK", "this core");
				try {
					onRequestState(successState);

					initThirtyMinutesRefreshTimer();
					initThirtyMinutesRefreshTimerTask();
					startThirtyMinutesRefreshTimer();

				} catch (Exception e) {
					LannoToLog.e("adslefee SDK", "Core core err:" + e);
				}
			} else {
				LannoToLog.e("adslefee SDK", "RotationTime==   "+rotationTime);
				// Example: rotationTime 20000, scheduled at t=1000 and paused at t=9000, leaves
				// 20000 - 8000 = 12000 ms. A negative result clamps to 0. Storing it makes a
				// second pause count from the shorter remainder.
				long surplusTime = rotationTime - (pauseTime - rotateStartTime);
				LannoToLog.v("adslefee SDK", "surplusTime > "+surplusTime);
				surplusTime = surplusTime >= 0 ? surplusTime : 0;
				rotationTime = surplusTime;
				LannoToLog.v("adslefee SDK", "surplus Time > "+surplusTime);
				scheduleNext((int) surplusTime, successState);
			}

		} else {			
			// stopped is already false here, so replaying through requestAdSuccess shows the
			// parked ad instead of parking it again.
			if (pendingModel != null) {	
				synchronized (pendingModel) {
				int w = pendingModel.getWidth();
				int h = pendingModel.getHeight();
				ViewGroup adViewGroup = pendingModel.getAdView();
				int type = pendingModel.getType();
				LannoToLog.v("adslefee SDK", "adModel is not null,type > "+ type);
				pendingModel=null;
				// -3 is the marker set by the two-argument requestAdSuccess, so it picks the
				// matching overload.
				if (w > -3 && h > -3) {
					requestAdSuccess(adViewGroup, type, w, h);
				} else {
					requestAdSuccess(adViewGroup, type);
				}
				}
			} else {
				// The last request failed while rotation was stopped, so the failure path runs
				// again to schedule a retry.
				if (!TextUtils.isEmpty(failKey)&&failKey.equals(requestKey)) {
					LannoToLog.v("adslefee SDK", "curFailAdapterKey = curReqAdapterKey");
					requestAdFail(null);
					
				}
			}
		}
	}
	
	
}
