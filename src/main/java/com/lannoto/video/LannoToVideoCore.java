/*
 * Drives a rotation of video ad requests: startRotate asks RationManager for the next ration, an
 * adapter built for it is tracked in adapterMap under its toString key, and the adapter's
 * callbacks into this object decide what comes next. A successful load records lastRequestKey and
 * tells video.listener the video is ready, after which showVideoAD starts playback on video's
 * handler. Failure, close, end and expiry each drop the current adapter and call scheduleNext,
 * which cancels pending timers and arms a new one with a delay in milliseconds and a round number.
 * Counting reports go out on fresh threads through CountReportTask, with type 6 for a request
 * round, 1 for a load, 3 for a show, 4 for a reward, 7 for a click and 0 when no ration is left.
 */
package com.lannoto.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.AdapterCleanupTask;
import com.lannoto.controller.RationManager;
import com.lannoto.controller.count.CountReportTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

public class LannoToVideoCore implements LannoToCoreListener, VideoClickListener, VideoCloseedListener,
        VideoRewardListener, VideoShowListener {
    /**
     * Key of the adapter most recently built, which is the adapter's toString value;
     * clearCurrentAdapter removes by this key, and requestAdSuccess copies it to lastRequestKey.
     */
    String currentKey;
    boolean paused;
    /**
     * Both flags are reset to false whenever a new adapter is built, so click report type 7 and
     * reward report type 4 go out at most once per adapter, while the listener still hears every
     * event.
     */
    boolean clickCounted = false,//当前是否已经统计过点击
    rewardCounted = false;//当前是否已经统计过激励回调

    protected LannoToVideo video;
    /**
     * Starts at 1 and is not changed in this class; requestRation treats a round argument equal to
     * it as a new round that refreshes rations and reports type 6, and any other value, such as
     * the 0 sent after a failure, as a retry.
     */
    int requestRound = 1 ;//当前请求轮次
    protected LannoToCount count;//统计数据
    /**
     * Adapters are held only weakly, so an adapter no longer referenced elsewhere can be
     * collected; every lookup here checks both the entry and get() for null and skips its work
     * when either is missing.
     */
    LinkedHashMap<String, WeakReference<LannoToAdapter>> adapterMap;
    /**
     * Set to true on a successful load and never reset in this class.
     */
    public boolean isSucceed;

    private RationManager rationManager;
    private LannoToExtra extra;//额外的具体的配置参数信息
    private int roundCounter = 0;
    private Timer delayTimer,screenTimer;//应该是控制时间请求的 tiemer 
	private String lastRequestKey;//最后请求成功的key
	/**
	 * Starts true so the first startRotate goes through; startRotate clears it, while stop, and a
	 * missing config centre or manual refresh in scheduleNext, set it again, which makes
	 * requestRation return at once.
	 */
	private boolean isStop = true;//是否停止轮播

    /**
     * The extra settings are read once here from the current config data and reused by every
     * report and reward callback; initCount must run after extra is set because it reads
     * extra.tracks.
     */
    public LannoToVideoCore(LannoToVideo video2) {
        super();
        this.video = video2;
        rationManager = new RationManager(video2.getadslefeeConfigCenter());
        adapterMap = new LinkedHashMap<String, WeakReference<LannoToAdapter>>();
        extra = this.video.configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
        initCount();//初始化
    }
    
  //初始化
	public final void initCount() {
		// Builds the shared count from the config centre; the rid joins appid, the MAC-based
		// device ID and the current time in milliseconds, e.g. appid 12, ID "ab" and time 5000
		// give "12ab5000".
		count = new LannoToCount(video.activityReference.get());
		count.setAt(video.configCenter.getAdType());
		count.setSid(video.configCenter.getAppid());
		count.setTracks(extra.tracks);
		count.setRid(new StringBuilder(String
				.valueOf(video.configCenter.getAppid()))
				.append(LannoToDeviceInfo.getIDByMAC(video.getActivityReference()
						.get())).append(System.currentTimeMillis()).toString());
		// A value such as "31.2,121.5" sets lat "31.2" and lng "121.5"; any further comma parts
		// are ignored, and a value without a comma sets neither.
		String latitudeAndlongitude = video.configCenter.getLatitudeAndlongitude();
		if(!TextUtils.isEmpty(latitudeAndlongitude)){
			String[] strings = latitudeAndlongitude.split(",");
			if(strings.length > 1){
				count.setLat(strings[0]);
				count.setLng(strings[1]);
			}
		}
	}

    @Override
    public void requestAdFail(ViewGroup adSpaceLayout) {
        clearCurrentAdapter();
        scheduleNext(0, 0);
    }

    @Override
    public void requestAdSuccess(ViewGroup adSpaceLayout, int adView) {
    	LannoToLog.d("adslefee SDK", "core requestAdSuccess netWorkType:"+adView);
        isSucceed = true;
        // The key is copied before the checks below, so showVideoAD and sendVideoShowSucceed can
        // find this adapter even when the early return is taken.
        lastRequestKey = currentKey;
        if(!TextUtils.isEmpty(lastRequestKey)){
        	WeakReference<LannoToAdapter> weakReference = adapterMap.get(lastRequestKey);
        	   if(weakReference != null){
        		   LannoToAdapter adapter = weakReference.get();
        		   // An adapter whose isSupportLoad is false ends the call here: no load report is
        		   // sent and onVideoReady is not posted.
        		   if(adapter != null && adapter.isSupportLoad()==false){
        			   return;
        		   }
        	   }
        }
        
         
       if(!TextUtils.isEmpty(lastRequestKey)){
     	  WeakReference<LannoToAdapter> weakReference = adapterMap.get(lastRequestKey);
           if (weakReference != null && weakReference.get() != null) {
               LannoToRation ration = weakReference.get().getRation();
               LannoToCount ribAdcout = weakReference.get().getRibAdcout();
               LannoToLog.e("adslefee SDK", video.configCenter.getIsJsCount()+"   +++视频+++   "+ration.nwid);
               LannoToLog.i("adslefee SDK", "视频  core 下发 " );
	           if(ribAdcout != null && ribAdcout.getNidAndType().size()>0){
	               Context cont = null;
	               if (video != null) {
	                    cont = video.activityReference.get();
	                }
	        	   String nidKid;
	        	   // The key holds network, kid, ciid and adid separated by bars, with an empty
	        	   // kid slot when kid is 0: nwid 5, ciid 7 and adid 9 give "5||7|9", and kid 2
	        	   // gives "5|2|7|9".
	        	   if(ration.kid==0){
	        		   nidKid = ration.nwid+"||"+ration.ciid+"|"+ration.adid;
	        	   }else{
	        		   nidKid = ration.nwid+"|"+ration.kid+"|"+ration.ciid+"|"+ration.adid;
	        	   }
	        	   ribAdcout.setScid(extra.scid);
	        	   // Report type 1 runs on its own thread so the report work stays off the
	        	   // caller's thread.
	        	   new Thread(new CountReportTask(this,ribAdcout,cont,1,nidKid)).start();
	           }else{
               LannoToLog.e("adslefee SDK", "视频 core  ribAdcount == null  或者 getNidAndType().size ==0");
	        	   
	           }
               
             }
         }

        // Posted to video.handler so the ready callback reaches the listener on the handler's
        // thread rather than on the adapter's.
        video.handler.post(new Runnable() {
            @Override
            public void run() {
                if (video.listener != null) {
                    video.listener.onVideoReady();
                }
              
            }
        });
    }

    /**
     * Does nothing unless the adapter stored under lastRequestKey is still reachable and reports a
     * successful request; a call before any load, or after onVideoClosed cleared the key, finds no
     * adapter.
     */
    public void showVideoAD() {
    	LannoToLog.e("adslefee SDK", "IC showVideoAD");
        if (adapterMap != null) {
        	LannoToLog.d("adslefee SDK", "showVideoAD adapterMap not is null");
            WeakReference<LannoToAdapter> requestWeakReference = adapterMap.get(lastRequestKey);
            if (requestWeakReference != null) {
            	LannoToLog.d("adslefee SDK", "showVideoAD curReqWeak not is null");
                LannoToAdapter curReqAdapter = requestWeakReference.get();
                if (curReqAdapter != null) {
                	LannoToLog.d("adslefee SDK", "curReqAdapter.isRequestSucceed:"+curReqAdapter.isRequestSucceed());
                	if(curReqAdapter.isRequestSucceed()){
	                	curReqAdapter.isSupportLoad();
                		video.handler.post(new ShowAdTask(this, curReqAdapter));
                	  }
                }
            }
        }
    }
    
    /**
     * Runs on video.handler and checks isRequestSucceed again, since the adapter's state may
     * change between posting and running; any exception from startVideo is logged and swallowed.
     */
    class ShowAdTask implements Runnable {
        private LannoToVideoCore videoCore;
        private LannoToAdapter currentAdapter;

        public ShowAdTask(LannoToVideoCore lannoToFullScreenCore,
                LannoToAdapter curReqAdapter) {
            this.videoCore = lannoToFullScreenCore;
            this.currentAdapter = curReqAdapter;
        }

        @Override
        public void run() {
            try {
                if (currentAdapter != null && currentAdapter.isRequestSucceed()) {
                    currentAdapter.startVideo();
                }
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "core err show:" + e);
            }
        }

    }

    @Override
    public void requestAdSuccess(ViewGroup adSpaceLayout, int netWorkType, int adWidth, int adHeight) {
        requestAdSuccess(adSpaceLayout, netWorkType);
    }

     @Override
    public final void onVideoReward() {
        LannoToLog.i("adslefee SDK","视频 控制器 onVideoReward");
         // Report type 4 is sent only for the first reward of the current adapter, but the
         // listener gets extra.reward on every call.
         if (!rewardCounted) {
             LannoToLog.i("adslefee SDK","video core 激励回调统计");
             Context context = null;
             if (video != null) {
                 context = video.activityReference.get();
             }
             count.setScid(extra.scid);
             new Thread(new CountReportTask(this, count, context, 4)).start();
             rewardCounted = true;
         }
        if (video.listener != null) {
            video.listener.onVideoReward(extra.reward);
        }
    }

    @Override
    public final void onVideoClick() {
        LannoToLog.i("adslefee SDK", "视频 控制器 onVideoClick");
        // Report type 7 follows the same once-per-adapter rule as the reward report, while the
        // listener is told of each click with an empty string.
        if (!clickCounted) {
            LannoToLog.i("adslefee SDK", "video core 激励点击统计");
            Context contex = null;
            if (video != null) {
                contex = video.activityReference.get();
            }
            count.setScid(extra.scid);
            new Thread(new CountReportTask(this, count, contex, 7)).start();
            clickCounted = true;
        }
        if (video.listener != null) {
            video.listener.onVideoClick("");
        }
    }

     @Override
    public final void onVideoClosed() {
        LannoToLog.d("adslefee SDK", "视频控制器 onVideoCloseed");
         // Clearing the key keeps the closed adapter from being counted again by
         // sendVideoShowSucceed, which skips an empty key.
         lastRequestKey="";
        int round = requestRound;
        if (video.listener != null) {
            video.listener.onVideoClose();
        }
        if (video != null) {
            // The next request is scheduled 3000 ms after the close, in the round read before the
            // listener callback ran.
            int delay = 3000;
            scheduleNext(delay, round);
        }
         
    }

     /**
      * Removes the entry for currentKey and posts an AdapterCleanupTask with the removed
      * reference, which is null when nothing was stored under that key; with no handler the entry
      * is still removed but no cleanup is posted.
      */
     private void clearCurrentAdapter() {
        if (video == null) {
            return;
        }
        WeakReference<LannoToAdapter> remove = adapterMap.remove(currentKey);
         
        Handler handler = video.getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new AdapterCleanupTask(this, remove));
    }


     /**
      * Only raises isStop, which makes requestRation return early while the flag stays set; the
      * argument is not read.
      */
     public final void stop(boolean isInfo) {
        isStop = true;
    }

    @Override
    public final void onVideoEnd() {
        LannoToLog.i("adslefee SDK","VideoCore onVideoEnd");
        clearCurrentAdapter();
        if (video != null) {
            if (video.configCenter != null) {
                // The wait is 10 seconds unless the ad type is 5, which uses cycleTime seconds
                // from the current config; a cycleTime of 30 gives a delay of 30000 ms.
                int sleepSecond = 10;
                if (video.getadslefeeConfigCenter().getAdType() == 5) {
                    sleepSecond = video.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
                }
                scheduleNext(sleepSecond * 1000, requestRound);
            }
        }
    }

    /**
     * Tells the listener first, then takes the count held by the adapter under lastRequestKey and
     * sends report type 3 with a key that includes adid, built the same way as in
     * requestAdSuccess.
     */
    public final void sendVideoShowSucceed(LannoToRation ration) {
        LannoToLog.d("adslefee SDK", "core sendVideoShowSucceed ration:"+ration);
         if (video.listener != null) {
            TextUtils.isEmpty(ration.nwnm);
            video.listener.onVideoShowSuccess();
        }
         LannoToCount ribAdcout = null;
        if (adapterMap != null) {
            if (!TextUtils.isEmpty(lastRequestKey)) {
                WeakReference<LannoToAdapter> requestWeakReference = adapterMap.get(lastRequestKey);
                if (requestWeakReference != null) {
                    LannoToAdapter curReqAdapter = requestWeakReference.get();
                    if (curReqAdapter != null) {
                         boolean supportLoad = curReqAdapter.isSupportLoad();
                        if (supportLoad == false) {
                            LannoToLog.e("adslefee SDK", video.configCenter.getIsJsCount()+"   +++视频+++   "+ration.nwid);
                        }
                        ribAdcout = curReqAdapter.getRibAdcout();
                     }
                }
            }
        }
        LannoToLog.e("adslefee SDK", video.configCenter.getIsJsCount()+"   +++视频+++   "+ration.nwid);
        LannoToLog.i("adslefee SDK", "视频 core 展示 " );
		// No report is sent when the adapter is gone, lastRequestKey is empty, or no network key
		// was recorded in the count.
		if (ribAdcout != null && ribAdcout.getNidAndType().size() > 0) {

			Context context = null;
			if (video != null) {
				context = video.activityReference.get();
			}
			String nidKid ;
			if(ration.kid ==0){
	        	   nidKid = ration.nwid+"||"+ration.ciid+"|"+ration.adid;
	           }else{
	        	   nidKid = ration.nwid+"|"+ration.kid+"|"+ration.ciid+"|"+ration.adid;
	           }
			ribAdcout.setScid(extra.scid);
			new Thread(new CountReportTask(this, ribAdcout, context,
					3, nidKid)).start();
		} else {
			LannoToLog.e("adslefee SDK", "视频 core 展示 ribAdcount == null  或者 getNidAndType().size ==0");

		}

    }

    /**
     * The expired adapter is dropped first; if the host activity is finishing or cannot be read,
     * for example because its weak reference was cleared, no new request is scheduled.
     */
    public final void onVideoExpired(String adName) {
         clearCurrentAdapter();
        LannoToLog.e("adslefee SDK", "视频过期了 AdName:" + adName);
         try {
             if (video.activityReference.get().isFinishing()) {
                 LannoToLog.e("adslefee SDK", "视频过期了 展示视频广告activity 已经销毁");
                 return;
             }
         } catch (Exception e) {
             LannoToLog.e("adslefee SDK", "视频过期了 获取展示广告activity异常");
             return;
         }
         if (video != null) {
             if (video.configCenter != null) {
                 video.configCenter.isManualRefresh();
             }
             int sleepSecond = 10;
             // Expiry always waits a fixed 10000 ms, without the ad type 5 cycleTime rule used by
             // onVideoEnd.
             scheduleNext(sleepSecond * 1000, requestRound);
         }
    }


//开始轮播的逻辑
     public void startRotate() {
    	 LannoToLog.d_developer("adslefee SDK","core startRotate");
        // A second call while rotating is ignored, so only one request chain runs at a time.
        if (isStop == false) {
            LannoToLog.e("adslefee SDK", "video core startRotate isStop is false");
            return;
        }
        isStop = false;
        try {
            // Exceptions from the first request are only logged; isStop stays false, so later
            // startRotate calls are still ignored.
            requestRation(requestRound);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "video Core core err:" + e);
        }
    }

    //请求
    void requestRation(int requestRound2) {

        // Each guard returns without scheduling anything, so the chain halts until another
        // callback calls scheduleNext; rations whose weights sum to 0 count as having no ads.
        if (isStop) {
            LannoToLog.e("adslefee SDK", "full core is isStop");
            return;
        }
         if (rationManager == null) {
            LannoToLog.e("adslefee SDK", "full core rationManager is null");
            return;
        }
        if (rationManager.isWeightValid()==false) {
            LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
            return;
        }
        try {
            // A finishing activity stops the request; a cleared activity reference throws here and
            // is caught, which stops it the same way.
            if (video.activityReference.get().isFinishing()){
                LannoToLog.e("adslefee SDK", "展示视频广告activity 销毁 159");
                return;
            }
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "展示视频广告activity 异常 164");

            return;
        }
        // Only a call for the current round refreshes the rations and sends report type 6, and
        // getNextRation receives the same flag.
        boolean isCountReqRound = requestRound2 == requestRound;//是否属于当前轮次
        if (isCountReqRound) {
            rationManager.refreshRations(video.configCenter);
            LannoToLog.i("adslefee SDK", "video core countReqRound 请求轮次");
            Context context = null;
            if (video != null) {
                context = video.activityReference.get();
            }
            count.setScid(extra.scid);//设置当前的id
            new Thread(new CountReportTask(this, count, context, 6)).start();//统计请求轮次
        }
         LannoToRation ration = null;
        try {
            ration = rationManager.getNextRation(isCountReqRound);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "video core getNextRation err:" + e);

        }
        LannoToLog.i("adslefee SDK", "private void core ration -->"+ration);
        if (ration != null) {
            // The previous adapter is dropped before the new ration is posted, so its entry does
            // not linger once currentKey moves to a new adapter.
            clearCurrentAdapter();
            video.handler.post(new RationPostTask(this, ration));

        } else {
            // With no ration left, the listener hears onVideoFail, report type 0 lists the
            // networks tried if any were recorded, and the next round is scheduled after 10
            // seconds or, for ad type 5, after cycleTime seconds; all of this is skipped when
            // configCenter is null.
            clearCurrentAdapter();
            int sleepSecond = 10;
            if (video != null) {
                if (video.configCenter != null) {
                    if (video.getadslefeeConfigCenter().getAdType() == 5) {
                        sleepSecond = video.getadslefeeConfigCenter().adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime;
                    }
                    if (video.listener != null) {
                        video.listener.onVideoFail();
                    }
                    LannoToLog.i("adslefee SDK", "视频 core countReq 请求");
                     if (count != null && count.getNidAndType().size() > 0) {
                        Context context = null;
                        if (video != null) {
                            context = video.activityReference.get();
                        }
                        count.setScid(extra.scid);
                        new Thread(new CountReportTask(this, count, context, 0)).start();
                    } else {
                        LannoToLog.e("adslefee SDK", "视频 core  ribAdcount == null  或者 getNidAndType().size ==0");
                    }

                    scheduleNext(sleepSecond * 1000, requestRound);
                }
            }
        }
    }

    //创建适配器并请求广告
    void buildAndRequestAdapter(LannoToRation ration) {
        // The adapter gets a clone of the ration; a null result skips straight to the next ration
        // with round 0.
        LannoToAdapter adapter = AdapterBuilder.buildAdapter(video, ration.clone(), false);
        LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + ration.nwnm + "  " + ration.nwid);
        if (adapter != null) {
            ration.clone();
            String nidKid;
            // Records the network in the shared count as both key and value, e.g. nwid 5 and ciid
            // 7 give "5||7", and kid 2 gives "5|2|7"; a repeated network overwrites its entry, so
            // each appears once.
            if (ration.kid == 0) {
                nidKid = ration.nwid + "||" + ration.ciid;
            } else {
                nidKid = ration.nwid + "|" + ration.kid + "|" + ration.ciid;
            }
            count.getNidAndType().put(nidKid, nidKid);
            LannoToLog.d_developer("adslefee SDK", String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
                    ration.key, Integer.valueOf(ration.kid), Integer.valueOf(ration.nwid), ration.nwnm));
            // The adapter's toString becomes its map key, and every listener role is set to this
            // core before handle starts the request, so callbacks cannot arrive before they are
            // wired.
            currentKey = adapter.toString();
            adapterMap.put(currentKey, new WeakReference<LannoToAdapter>(adapter));
            adapter.setRibAdcout(count);
            adapter.setadslefeeCoreListener(this);
            adapter.setadslefeeCorePlayEndListener(this);
            adapter.setadslefeeVideoCloseedListener(this);
            adapter.setLannoToVideoClickListener(this);
            adapter.setLannoToVideoRewardListener(this);
            adapter.setadslefeeVideoCore(this);
            // Reset before handle so events from the new adapter are counted afresh.
            clickCounted = false;
            rewardCounted = false;
            adapter.handle();
            return;
        }
        LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
        scheduleNext(0, 0);
    }

    /**
     * Cancelling both timers first keeps only one pending step alive, and a finishing or
     * unreadable activity ends the chain. When isScreenLocked returns false, a ScreenCheckTask
     * runs at once and then every 3000 ms with the delay and round, and no delay timer is armed
     * here. Otherwise a nonzero round stops the rotation if configCenter is null or manual refresh
     * is on, while round 0 skips that check. DelayedNextTask then fires once after delay ms, and
     * it is armed even when those checks throw.
     */
    final void scheduleNext(int delay, int requestRound2) {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (screenTimer != null) {
        	screenTimer.cancel();
        }
        try {
            if (video.activityReference.get().isFinishing()){
                LannoToLog.e("adslefee SDK", "展示视频广告activity 销毁 363");
                return;
            }
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "展示视频广告activity 异常 369");
            return;
        }
        boolean screenLocked = LannoToDeviceInfo.isScreenLocked(video.activityReference.get());
        if (!screenLocked) {
            LannoToLog.d("adslefee SDK", "屏幕锁屏  启动监听屏幕timer");
            screenTimer = new Timer();
            screenTimer.schedule(new ScreenCheckTask(this, delay, requestRound2), 0, 3000);
            return;
        }
        LannoToLog.d("adslefee SDK", "视频getNextRationWithDelayAndState delay == " + delay);
        try {
            if (requestRound2 != 0) {
                if (video.configCenter == null) {
                    isStop = true;
                    return;
                }
                if (video.configCenter.isManualRefresh()) {//手动刷新
                    isStop = true;
                    return;
                }
            }
            delayTimer = new Timer();
            delayTimer.schedule(new DelayedNextTask(this, requestRound2), delay);
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "getNextRationWithDelayAndState Exception:" + e.getMessage());
            delayTimer = new Timer();
            delayTimer.schedule(new DelayedNextTask(this, requestRound2), delay);
        }
        return;
    }

    /**
     * Left empty, as are the two play-end callbacks below; this core takes no action for them, and
     * its rotation is driven by the other callbacks.
     */
    @Override
    public void requestAdFailSplash(ViewGroup adViewLayout, int adView, LannoToCount ribAdcountnew) {

    }

    @Override
    public void playEnd() {

    }
    @Override
    public void ErrorPlayEnd(int adView, LannoToCount ribAdcountnew) {

    }
}
