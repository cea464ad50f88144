package com.lannoto.adapters;

import android.text.TextUtils;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeCoreListener;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.count.LannoToCountOld;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.interstitial.LannoToInterstitialCloseedListener;
import com.lannoto.interstitial.LannoToInterstitialCore;
import com.lannoto.interstitial.LannoToInterstitialCount;
import com.lannoto.interstitial.LannoToInterstitialShowListener;
import com.lannoto.interstitial.InterstitialClickListener;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.controller.LannoToNativeCoreListener;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.splash.LannoToSplashListener;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.LannoToVideoCore;
import com.lannoto.video.VideoClickListener;
import com.lannoto.video.VideoCloseedListener;
import com.lannoto.video.VideoRewardListener;
import com.lannoto.video.VideoShowListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * @category 广告适配器
 */
public abstract class LannoToAdapter
{
	/**
	 * The constructor appends every new adapter here, and only clearCache removes one. The list is
	 * static, so all adapters share it and each stays reachable until it is removed.
	 */
	public static ArrayList<LannoToAdapter> lefeeAdapterList = new ArrayList<LannoToAdapter>();
	public static final int lefee_TYPE_BANNER = 1;
	public static final int lefee_TYPE_ICON = 2;
	/**
	 * Banner and icon use the values 1 and 2 in both the lefee and the custom sets.
	 */
	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;
	/**
	 * The network identifiers are not contiguous: 100 and 102, then 300 to 312, then the custom
	 * event platforms 81 to 83.
	 */
	public static final int NETWORK_TYPE_LF_PREMIUMAD = 100;
	public static final int NETWORK_TYPE_LF_TRADING = 102;
	public static final int NETWORK_TYPE_ADMOB = 300;
	public static final int NETWORK_TYPE_BAIDU = 302;
	public static final int NETWORK_TYPE_ADWO = 303;
	public static final int NETWORK_TYPE_DOMOB = 304;
	public static final int NETWORK_TYPE_MOBISAGE = 305;
	public static final int NETWORK_TYPE_GUANGDIANTONG = 306;
	public static final int NETWORK_TYPE_INMOBI = 301;
	public static final int NETWORK_TYPE_ADVIEW = 308;
	public static final int NETWORK_TYPE_ALIMAMA = 309;
	public static final int NETWORK_TYPE_UNITY = 310;
	public static final int NETWORK_TYPE_VUNGLE = 311;
	public static final int NETWORK_TYPE_CHARTBOOST = 312;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2= 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3= 83;
	
	public LannoToCount ribAdcout;
	/**
	 * These are protected, static and non-final, so subclasses share one value and can change it;
	 * TIMEOUT_TIME is 15 000 ms.
	 */
	protected static int STALE_DATED = -1;
	protected static int TIMEOUT_TIME = 15 * 1000;
    /**
     * These three are static, so each start*Timer call overwrites the value for every adapter. The
     * stored number is only the timeout last used; later calls recompute it from the ration.
     */
    private static int defaultTimeout = 8 * 1000;
    private static int splashTimeout = 3 * 1000;
    private static int fullTimeout = 8 * 1000;

    /**
     * Set to true by show success, request failure, end and close, and never reset to false in
     * this class. Once true, sendInterstitialShowSucceed and sendVideoShowSucceed notify nobody.
     */
    private boolean closed = false; //是否已经处理展示成功or失败
    /**
     * The request timeout timer. startTimer replaces it and shoutdownTimer cancels it; each Timer
     * owns one background thread until it is cancelled.
     */
    private Timer timer = null;
    /**
     * The expiry timer. Only one exists at a time, because both start methods cancel the old one
     * before scheduling.
     */
    private Timer staleDatedTimer = null; //过期的timer
    private LannoToRation ration = null;
    /**
     * Only a successful request-result call sets this to true. Showing, closing, ending and
     * cancelTimer all clear it.
     */
    private boolean requestSucceed = false; //请求成功
    private boolean staleDated = false;
    private boolean s2s = false;
    
    /**
     * When false, neither stale-dated timer start method schedules anything.
     */
    private boolean supportLoad = true;
    
    public boolean isSendRequstSuccessOrFailure = true;
	public boolean isSendRequstSuccessOrFailure_n = true;
	
    protected LannoToCountOld RIBAdcount;
	protected LannoToInterstitialCount RIBInterstitialCount; 

	/**
	 * Held weakly so the adapter does not keep the configuration object alive. It is final and
	 * assigned only in the constructor.
	 */
	public final WeakReference<LannoToConfigInterface> adslefeeConfigInterfaceReference;
	protected WeakReference<LannoToCoreListener> adslefeeCoreReference; 
	protected LannoToCoreListener adslefeeCorePlayEndListener; 
	/**
	 * Stays null until setadslefeeInterstitialCore receives a non-null core. onStaleDatedTimeOut,
	 * onClickCloseButton and sendInterstitialShowSucceed call get() on it directly, so that setter
	 * must run first.
	 */
	protected WeakReference<LannoToInterstitialCore> adslefeeInterstitialCoreReference;
	protected WeakReference<LannoToVideoCore> adslefeeVideoCoreReference;
	protected WeakReference<LannoToSplashCore> adslefeesplashCoreReference;
	
	protected LannoToInterstitialCloseedListener adslefeeInterstitialCloseedListener;
	protected LannoToInterstitialShowListener adslefeeInterstitialShowListener;
	protected VideoCloseedListener adslefeeVideoCloseedListener;
	protected LannoToSplashListener adslefeeSplashListener;
    public LannoToBookNativeCoreListener lannoToNativeCoreListener;
    public LannoToNativeCoreListener lannoToNativeCoreListener_n;
    public LannoToInterstitialShowListener lannoToInterstitialShowListener;
    public InterstitialClickListener lannoToInterstitialClickListener;
    
    /**
     * A one-shot listener: each request-result method reports to it once and then sets it to null.
     */
    public LannoToCoreListener adslefeeCoreListener;
    
    
    public VideoShowListener lannoToVideoShowListener;
    public VideoClickListener lannoToVideoClickListener;
    public VideoRewardListener lannoToVideoRewardListener;
    
    public int bookReqW;
    public int bookReqH;
    public String appid;
    public LannoToBookNativeAdInfo info;
	public LannoToNativeAdInfo info_n;
    public List<LannoToBookNativeAdInfo> info_list;
	public List<LannoToNativeAdInfo> info_list_n;
	
	/**
	 * The adapter adds itself to the shared list as soon as it is built, before any listener or
	 * core is attached.
	 */
	public LannoToAdapter(LannoToConfigInterface configInterface, LannoToRation ration)
	{
		this.adslefeeConfigInterfaceReference = new WeakReference<LannoToConfigInterface>(configInterface);
		this.ration = ration;
		
	   // The list is public and non-final, so it could be replaced by null; registration is
	   // skipped in that case.
	   if(lefeeAdapterList != null){
		   lefeeAdapterList.add(this);
	   }
	}
	
	public abstract LannoToRation click();
	
    @Override
    protected void finalize() 
    {
    	// Only logs the ration's network id when the garbage collector finalizes the adapter.
    	LannoToLog.v("adslefee SDK", "adslefeeAdapter finalize,type:" + this.getRation().nwid);
    }

    /**
     * Stops both timers and clears the loaded flag. It leaves closed and all listeners untouched,
     * so a later show or close can still report.
     */
    public void cancelTimer(){
    	this.setRequestSucceed(false);
    	this.shoutdownTimer();
    	this.shoutdownStaleDatedTimer();
    }
    
	public abstract void handle();
	public abstract void finish();

	public int getBookReqW() {
		return bookReqW;
	}

	public void setBookReqW(int bookReqW) {
		this.bookReqW = bookReqW;
	}

	public int getBookReqH() {
		return bookReqH;
	}

	public void setBookReqH(int bookReqH) {
		this.bookReqH = bookReqH;
	}

	public String getAppID() {
		return appid;
	}

	public void setAppID(String appID) {
		this.appid = appID;
	}

	public String getReqScreenDirection() {
		return null;
	}

	/**
	 * A shallow copy: the clone shares the ration, listeners and timers. It is not added to
	 * lefeeAdapterList, because no constructor runs. If the runtime class does not implement
	 * Cloneable, super.clone throws, the trace is printed and null is returned.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = (LannoToAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			
			e.printStackTrace();
		}
		return o;
	}
	
    /**
     * Marks the adapter closed and stops both timers before telling the closed listener that
     * playback ended. The listener is then dropped, so a repeated call reaches nobody.
     */
    public void coreSendInterstitialEnd() {
    	closed = true;
    	this.setRequestSucceed(false);
    	this.shoutdownTimer();
    	this.shoutdownStaleDatedTimer();
    	
    	//第三方播放结束
    	if( this.adslefeeInterstitialCloseedListener != null )
    	{
    		this.adslefeeInterstitialCloseedListener.onInterstitialEnd();
    	}
    	this.adslefeeInterstitialCloseedListener = null;
    }
	
    /**
     * Reuses the failure path of sendInterstitialRequestResult; the ration's ato value is passed
     * along but is not used when the result is a failure.
     */
    public void coreSendInterstitialFailure() {
    	this.sendInterstitialRequestResult(false);
    }
    
    /**
     * The video counterpart of coreSendInterstitialEnd: it fires onVideoEnd at most once per
     * listener set.
     */
    public void coreSendVideoEnd() {
    	closed = true;
    	this.setRequestSucceed(false);
    	this.shoutdownTimer();
    	this.shoutdownStaleDatedTimer();
    	
    	//第三方播放结束
    	if( this.adslefeeVideoCloseedListener != null )
    	{
    		this.adslefeeVideoCloseedListener.onVideoEnd();
    	}
    	this.adslefeeVideoCloseedListener = null;
    }
	
    /**
     * No-op hooks that subclasses may override.
     */
    public void sendAdapterCancel(){};
    public void sendAdapterIswait(boolean isFister){};
    

	public void webviewLoadHtml() {
		
	}

	public void lefeeBrowserClose() {
		
	};
	public void lefeeBrowserFinish() {
		
	}
	public void lefeeBrowserJump() {
		
	}
	public void openlefeeBrowser() {
		
	}
	public void onPageComplete() {
		
	}

    /**
     * Runs when the interstitial expiry elapses. It marks the adapter stale and passes the core a
     * name: the ration's nwnm, or the fixed fallback string when nwnm is null or empty.
     */
    protected void onStaleDatedTimeOut() {
        LannoToLog.d("adslefee SDK","onStaleDatedTimeOut");
        setStaleDated(true);
        // Throws NullPointerException if no interstitial core was ever set, since the reference
        // itself would be null.
        LannoToInterstitialCore core = this.adslefeeInterstitialCoreReference.get();
        if(core != null)
        {
        	String nwnm = "补余";
        	if(! TextUtils.isEmpty(this.getRation().nwnm)){
        		nwnm = this.getRation().nwnm;
        	}
        	core.onInterstitialStale(nwnm);
        	
        }
    }
    
    /**
     * The video counterpart: it marks the adapter stale and calls onVideoExpired with the same
     * name fallback.
     */
    protected void onStaleDatedTimeOutVideo() {
    	LannoToLog.d("adslefee SDK","onStaleDatedTimeOutVideo");
    	setStaleDated(true);
    	LannoToVideoCore core = this.adslefeeVideoCoreReference.get();
		if(core != null)
		{
			String nwnm = "补余";
			if(! TextUtils.isEmpty(this.getRation().nwnm)){
				nwnm = this.getRation().nwnm;
			}
			core.onVideoExpired(nwnm);

		}
	}
	
	/**
	 * No-op hooks; onInterstitialVideoSendClick reports false unless it is overridden.
	 */
	public void PauseVideo(){}
	public void ResumeVideo(){}
	public void closeInterstitialAD(){}
	public void requestTimeOut(){}
	public void onInterstitialVideoEndSendResult(){}
	public void onInterstitialVideoSendResult(boolean isRemove){}
	public void onInterstitialVideoSendCloseed(){}
	public boolean onInterstitialVideoSendClick(){
		return false;
	}
	
	public void changeCurrentActivity(){}
	
    /**
     * Returns whatever the core's clickCloseButton decides. It returns false when the core has
     * been garbage-collected.
     */
    public boolean onClickCloseButton() {
    	boolean closeImmediate = false;
    	LannoToInterstitialCore core = this.adslefeeInterstitialCoreReference.get();
    	if(core != null)
		{
    		closeImmediate = core.clickCloseButton();
		}
    	return closeImmediate;
    }
    
	public LannoToRation getRation() {
		return ration;
	}

	public void setRation(LannoToRation ration) {
		this.ration = ration;
	}

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public void setRequestSucceed(boolean requestSucceed) {
		this.requestSucceed = requestSucceed;
	}

	/**
	 * The base version only clears requestSucceed, so isRequestSucceed reads false once showing
	 * starts.
	 */
	public void showInterstitialAd() {
		this.setRequestSucceed(false);
	}
	
	public void startVideo() {
		this.setRequestSucceed(false);
	}
	

	protected void sendInterstitialShowSucceed() {
		
		// Timers are stopped and the loaded flag is cleared on every call, even when closed
		// already blocks the notification below.
		this.shoutdownTimer();
    	this.shoutdownStaleDatedTimer();
		this.setRequestSucceed(false);
		// Only the first call notifies. The direct show listener wins and is then cleared; the
		// core's notifySucceed is used only when no listener is set, never both.
		if(! closed)
		{
			closed = true;
			if( this.lannoToInterstitialShowListener != null )
	    	{
	    		this.lannoToInterstitialShowListener.onInterstitialShowed();
	    		this.lannoToInterstitialShowListener = null;
	    	}
			else
			{
				LannoToInterstitialCore core = this.adslefeeInterstitialCoreReference.get();
				if(core != null)
				{
					core.notifyShowSucceed(this.getRation());
				}
			}
		}
		closed = true;
	}
	
	/**
	 * With a core listener present, the result is reported once and the listener is nulled.
	 * Without one, a failure ends the interstitial through coreSendInterstitialEnd and a success
	 * only records the flag.
	 */
	public void sendInterstitialRequestResult(boolean success, long staleDatedTime)
	{
		// The flag is set before the expiry timer starts. On success requestSucceed is true, so
		// the staleDated && !requestSucceed guard cannot block a restart even after an earlier
		// expiry.
		this.setRequestSucceed(success);
		this.shoutdownTimer();
		this.shoutdownStaleDatedTimer();
		
		if(this.adslefeeCoreListener != null)
		{
			if(!success)
			{
				closed = true;
				this.adslefeeCoreListener.requestAdFail(null); //请求插屏失败
				this.adslefeeInterstitialCloseedListener = null;
			}
			else
			{
				this.adslefeeCoreListener.requestAdSuccess(null, this.getRation().nwid); //请求插屏成功
				//初始化过期timer
				if( staleDatedTime != 0 )
				{
					this.startStaleDatedTimer(staleDatedTime);
				}else{
					LannoToLog.d("adslefee SDK",this.getRation().nwnm+"的timer == " + staleDatedTime + "  插屏广告无过期");
				}
			}

			this.adslefeeCoreListener=null;
		}
		else
		{
			if(!success)
			{
				this.coreSendInterstitialEnd(); //请求插屏失败
			}
		}
	}
	
	
	
	/**
	 * Uses the ration's ato as the expiry delay in milliseconds.
	 */
	public void sendInterstitialRequestResult(boolean success)
	{
		long staleDatedTime = this.getRation().ato;
		this.sendInterstitialRequestResult(success, staleDatedTime);
	}
	
	/**
	 * Mirrors sendInterstitialRequestResult for video. A failure without a core listener ends
	 * through coreSendVideoEnd, and a success arms startStaleDatedTimerVideo.
	 */
	public void sendVideoRequestResult(boolean success, long staleDatedTime)
	{
		this.setRequestSucceed(success);
		this.shoutdownTimer();
		this.shoutdownStaleDatedTimer();
		
		if(this.adslefeeCoreListener != null)
		{
			if(!success)
			{
				closed = true;
				this.adslefeeCoreListener.requestAdFail(null); //请求视频失败
				this.adslefeeVideoCloseedListener = null;
			}
			else
			{
				this.adslefeeCoreListener.requestAdSuccess(null, this.getRation().nwid); //请求视频成功
				//初始化过期timer
				if(staleDatedTime != 0)
				{
					this.startStaleDatedTimerVideo(staleDatedTime);
				}else{
					LannoToLog.d("adslefee SDK",this.getRation().nwnm+"的timer == " + staleDatedTime + "  视频广告无过期");
				}
			}

			this.adslefeeCoreListener=null;
		}
		else
		{
			if(!success)
			{
				this.coreSendVideoEnd(); //请求视频失败
			}
		}
	}
	
	
	
	/**
	 * Uses the ration's ato as the video expiry delay in milliseconds.
	 */
	public void sendVideoRequestResult(boolean success)
	{
		long staleDatedTime = this.getRation().ato;
		this.sendVideoRequestResult(success, staleDatedTime);
	}
	
	/**
	 * 启动过期timer
	 * @category time : 过期时间，单位毫秒
	 */
	protected void startStaleDatedTimer(long time) {
		
		// Skips scheduling only when the adapter has already expired and holds no successful load;
		// a fresh success, with requestSucceed true, passes.
		if(staleDated && !requestSucceed){
			return;
		}

    	
    	// Adapters flagged as not supporting load never get an expiry timer.
    	if(!supportLoad){
			return;
		}
    	
    	
		LannoToLog.d("adslefee SDK","全插屏广告开启过期timer  "+time);
		// Cancels any earlier expiry timer first, so two expiries can never be pending for the
		// same adapter.
		this.shoutdownStaleDatedTimer();
		staleDatedTimer = new Timer();
        staleDatedTimer.schedule(new StaleDatedInterstitialTask(this), time);
    }
	
	/**
	 * 启动过期timer
	 * @category time : 过期时间，单位毫秒
	 */
	protected void startStaleDatedTimerVideo(long time) {
		
		// Same guard as the interstitial version; the two share the staleDatedTimer field, so
		// starting one cancels the other.
		if(staleDated && !requestSucceed){
			return;
		}
		
		
		if(!supportLoad){
			return;
		}
		
		
		LannoToLog.d("adslefee SDK","视频广告开启过期timer  "+time);
		this.shoutdownStaleDatedTimer();
		staleDatedTimer = new Timer();
		// Schedules the video expiry task once, after time milliseconds, on a new timer thread.
		staleDatedTimer.schedule(new StaleDatedVideoTask(this), time);
	}
	

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    protected void shoutdownStaleDatedTimer() {
    	if ( this.staleDatedTimer != null ) {
    		LannoToLog.i("adslefee SDK","shoutdownStaleDatedTimer");
    		this.staleDatedTimer.cancel();
    		this.staleDatedTimer = null;
    	}
    }
    
    
	/**
	 * A direct click listener takes precedence and stops the core's countClick from running. Any
	 * exception, including a null core reference, is caught and printed.
	 */
	protected void sendInterstitialClickCount() {
		LannoToLog.d("adslefee SDK","sendInterstitialClickCount");
		try {
			if( this.lannoToInterstitialClickListener != null )
			{
				this.lannoToInterstitialClickListener.onInterstitialClick();
				return;
			}
			LannoToInterstitialCore core = this.adslefeeInterstitialCoreReference.get();
			if(core != null)
			{
				core.countClick(this.getRation());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * There is no core fallback here, and the listener is kept, so every click reaches it.
	 */
	protected void sendVideoClickCount() {
		LannoToLog.d("adslefee SDK","sendVideoClickCount");
		if( this.lannoToVideoClickListener != null )
		{
			this.lannoToVideoClickListener.onVideoClick();
			return;
		}
	}
	
	/**
	 * Stops everything, then calls either the automatic-close callback or the manual-close
	 * callback. The listener is dropped either way, so only one close is reported.
	 */
	public void sendInterstitialCloseed(boolean isAutomaticClosing) {
		
		closed = true;
    	this.setRequestSucceed(false);
    	this.shoutdownStaleDatedTimer();
    	this.shoutdownTimer();
		if( isAutomaticClosing )//自动关闭
    	{
			if( this.adslefeeInterstitialCloseedListener != null )
	    	{
	    		this.adslefeeInterstitialCloseedListener.onInterstitialAutomaticClosingCloseed();
	    	}
			this.adslefeeInterstitialCloseedListener = null;
    	}
		else
		{
	    	if( this.adslefeeInterstitialCloseedListener != null )
	    	{
	    		this.adslefeeInterstitialCloseedListener.onInterstitialCloseed();
	    	}
	    	this.adslefeeInterstitialCloseedListener = null;
		}
	}
	
	
	/**
	 * Marks the video closed and fires onVideoClosed at most once before dropping the listener.
	 */
	public void sendVideoCloseed() {
		
		closed = true;
    	this.setRequestSucceed(false);
    	this.shoutdownStaleDatedTimer();
    	this.shoutdownTimer();
    	{
	    	if( this.adslefeeVideoCloseedListener != null )
	    	{
	    		this.adslefeeVideoCloseedListener.onVideoClosed();
	    	}
	    	this.adslefeeVideoCloseedListener = null;
		}
	}
	
	/**
	 * The reward listener fires once and is then cleared, so a second call grants nothing.
	 */
	public void sendVideoReward() {
		if (this.lannoToVideoRewardListener != null) {
			this.lannoToVideoRewardListener.onVideoReward();
		}
		this.lannoToVideoRewardListener = null;
	}
	
	public void sendVideoShowSucceed() {
		// Timers are stopped and the loaded flag is cleared on every call, even repeated ones.
		this.shoutdownTimer();
		this.shoutdownStaleDatedTimer();
		this.setRequestSucceed(false);
		// Only the first call has any effect. A set show listener is cleared, and the core is told
		// in either case.
		if(! closed)
		{
			closed = true;
			if( this.lannoToVideoShowListener != null )
	    	{
	    		this.lannoToVideoShowListener = null;
	    	}
			{
				LannoToVideoCore core = this.adslefeeVideoCoreReference.get();
				if(core != null)
				{
					core.sendVideoShowSucceed(this.getRation());
				}
			}
		}
		closed = true;
	}

	/**
	 * The timeout comes from the ration's to field, in milliseconds, with 0 meaning 8000. For
	 * example, to = 5000 gives a 5 s timeout.
	 */
	public void startTimer()
	{
		defaultTimeout = (this.getRation().to == 0) ? 8 * 1000 : this.getRation().to;
		startTimer(defaultTimeout);
	}
	
	/**
	 * The splash default is 3000 ms when the ration's to is 0.
	 */
	public void startSplashTimer() {
        LannoToLog.e("adslefee SDK","启动开屏定时器");
        splashTimeout = (this.getRation().to == 0) ? 3 * 1000 : this.getRation().to;
        startTimer(splashTimeout);
    }
	
	/**
	 * A non-zero ration to always wins over the argument. For example, to = 0 with time = 5000
	 * starts a 5 s timer, while to = 4000 starts a 4 s one.
	 */
	public void startSplashTimer(int time) {
        LannoToLog.e("adslefee SDK","启动开屏定时器");
        if( this.getRation().to != 0 )
        {
        	startTimer(this.getRation().to);
            
        }else{
        	 startTimer(time);
        }
    }
	
	/**
	 * The full-screen default is 8000 ms when the ration's to is 0.
	 */
	public void startFullTimer() {
        fullTimeout = (this.getRation().to == 0) ? 8 * 1000 : this.getRation().to;
        startTimer(fullTimeout);
    }

	public void startTimer(int time)
	{
		LannoToLog.i("adslefee SDK","startTimer time:"+time);
		// A negative delay is only logged and leaves any running timer in place. A delay of 0 is
		// accepted and fires at once.
		if(time < 0)
		{
			LannoToLog.e("adslefee SDK","startTimer time < 0");
			return ;
		}
		// Replaces any pending request timeout, so only the latest start counts.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new StartTimerTask(this),time);
	}

	/**
	 * Cancels the request timeout if one is pending; the log line is written even when there is
	 * nothing to cancel.
	 */
	public void shoutdownTimer() {	
		LannoToLog.i("adslefee SDK","shoutdownTimer");
		if(timer !=null)
		{
			timer.cancel();
			timer = null;
		}
	}

    /**
     * 当前Adapter是否已过期
     * @return
     */
	public boolean isStaleDated() {
		return staleDated;
	}
    
	/**
	 * Set to true by the expiry handlers. While it is true and requestSucceed is false, new expiry
	 * timers are refused.
	 */
	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}

	public boolean isS2s() {
		return s2s;
	}

	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}
	
	
	
    public LannoToBookNativeCoreListener getLannoToNativeCoreListener() {
        return lannoToNativeCoreListener;
    }

    public LannoToInterstitialShowListener getLannoToInterstitialShowListener() {
        return lannoToInterstitialShowListener;
    }

    public VideoShowListener getLannoToVideoShowListener() {
        return lannoToVideoShowListener;
    }

    public VideoClickListener getLannoToVideoClickListener() {
        return lannoToVideoClickListener;
    }

    public VideoRewardListener getLannoToVideoRewardListener() {
        return lannoToVideoRewardListener;
    }

    public void setLannoToVideoClickListener(VideoClickListener lannoToVideoClickListener) {
        this.lannoToVideoClickListener = lannoToVideoClickListener;
    }

    public void setLannoToVideoRewardListener(VideoRewardListener lannoToVideoRewardListener) {
        this.lannoToVideoRewardListener = lannoToVideoRewardListener;
    }

    public void setLannoToInterstitialShowListener(LannoToInterstitialShowListener lannoToInterstitialShowListener) {
        this.lannoToInterstitialShowListener = lannoToInterstitialShowListener;
    }

    public InterstitialClickListener getLannoToInterstitialClickListener() {
        return lannoToInterstitialClickListener;
    }

    /**
     * ArrayList.remove(Object) deletes the first element equal to this adapter. After that, the
     * static list no longer keeps it reachable.
     */
    public  void clearCache() {
        if(lefeeAdapterList != null){
            lefeeAdapterList.remove(this);
        }
    }

    public void setLannoToInterstitialClickListener(InterstitialClickListener lannoToInterstitialClickListener) {
        this.lannoToInterstitialClickListener = lannoToInterstitialClickListener;
    }


    public void setLannoToNativeCoreListener(LannoToBookNativeCoreListener lannoToNativeCoreListener) {
        this.lannoToNativeCoreListener = lannoToNativeCoreListener;
    }

    public void setLannoToNativeCoreListener_n(LannoToNativeCoreListener lannoToNativeCoreListener_n) {
		this.lannoToNativeCoreListener_n = lannoToNativeCoreListener_n;
	}

	public LannoToNativeCoreListener getLannoToNativeCoreListener_n() {
		return lannoToNativeCoreListener_n;
	}

	public void setRibAdcout(LannoToCount ribAdcout) {
        this.ribAdcout = ribAdcout;
    }

    public LannoToCount getRibAdcout() {
        return ribAdcout;
    }

    /**
     * Forwards to the book-native listener and does nothing when none is set; the _Native variants
     * below use the separate native listener.
     */
    public void sendonClickAd(LannoToCount ribAdcount, LannoToRation ration, String type){

        if(lannoToNativeCoreListener != null){
            lannoToNativeCoreListener.onClickAd(ribAdcount, ration, type);
        }
    }
    
    public void sendonClickAd_Native(LannoToCount ribAdcount, LannoToRation ration, String type){
        
        if(lannoToNativeCoreListener_n != null){
            lannoToNativeCoreListener_n.onClickAd(ribAdcount, ration, type);
        }
    }

    /**
     * Reports a native view attachment as a show success to the book-native listener, if one is
     * set.
     */
    public void sendOnAttachAdView(LannoToCount ribAdcount, LannoToRation ration, String type){

        if(lannoToNativeCoreListener != null){
            lannoToNativeCoreListener.onShowSuccess(ribAdcount, ration, type);
        }
    }
    
    public void sendOnAttachAdView_Native(LannoToCount ribAdcount, LannoToRation ration, String type){
        
        if(lannoToNativeCoreListener_n != null){
            lannoToNativeCoreListener_n.onShowSuccess(ribAdcount, ration, type);
        }
    }

    /**
     * The base implementation ignores the count; subclasses may override it.
     */
    public void handle(int count) {

	}

    
	/**
	 * When false, both stale-dated timer start methods return without scheduling.
	 */
	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}
	
	public boolean isSupportLoad() {
		return supportLoad;
	}
	
	/**
	 * 设置core的弱引用
	 */
	public void setadslefeeCore(LannoToCoreListener core) {
		// A null core is ignored and any earlier reference is kept. The same rule holds for the
		// other core setters below.
		if(core != null)
		{
			this.adslefeeCoreReference = new WeakReference<LannoToCoreListener>(core);
		}
		
	}

	/**
	 * 获取core的弱引用
	 */
	public WeakReference<LannoToCoreListener> getadslefeeCore() {
		// Returns null if setadslefeeCore has never received a non-null core.
		return this.adslefeeCoreReference;
	}
	
	public void setadslefeeInterstitialCore(LannoToInterstitialCore core) {
		if(core != null)
		{
			this.adslefeeInterstitialCoreReference = new WeakReference<LannoToInterstitialCore>(core);
		}
		
	}

	public WeakReference<LannoToInterstitialCore> getadslefeeInterstitialCore() {
		return this.adslefeeInterstitialCoreReference;
	}
	
	
	public void setadslefeeVideoCore(LannoToVideoCore core) {
		if(core != null)
		{
			this.adslefeeVideoCoreReference = new WeakReference<LannoToVideoCore>(core);
		}
		
	}

	public WeakReference<LannoToVideoCore> getadslefeeVideoCore() {
		return this.adslefeeVideoCoreReference;
	}
	
	public void setadslefeeSplashCore(LannoToSplashCore core) {
		if(core != null)
		{
			this.adslefeesplashCoreReference = new WeakReference<LannoToSplashCore>(core);
		}
		
	}

	public WeakReference<LannoToSplashCore> getadslefeeSplashCore() {
		return this.adslefeesplashCoreReference;
	}
	
	/**
	 * Request-result methods consume this listener and reset it to null after reporting once.
	 */
	public void setadslefeeCoreListener(LannoToCoreListener listener)
	{
		this.adslefeeCoreListener = listener;
	}
	
	public LannoToCoreListener getadslefeeCoreListener()
	{
		return this.adslefeeCoreListener;
	}
	
	public void setadslefeeInterstitialCloseedListener(LannoToInterstitialCloseedListener listener)
	{
		this.adslefeeInterstitialCloseedListener = listener;
	}
	
	public LannoToInterstitialCloseedListener getadslefeeInterstitialCloseedListener()
	{
		return this.adslefeeInterstitialCloseedListener;
	}
	
	public void setadslefeeVideoCloseedListener(VideoCloseedListener listener)
	{
		this.adslefeeVideoCloseedListener = listener;
	}
	
	public VideoCloseedListener getadslefeeVideoCloseedListener()
	{
		return this.adslefeeVideoCloseedListener;
	}
	
	/**
	 * Stores into adslefeeInterstitialShowListener, which is a different field from the
	 * lannoToInterstitialShowListener read by sendInterstitialShowSucceed.
	 */
	public void setadslefeeInterstitialShowListener(LannoToInterstitialShowListener listener)
	{
		this.adslefeeInterstitialShowListener = listener;
	}
	
	public LannoToInterstitialShowListener getadslefeeInterstitialShowListener()
	{
		return this.adslefeeInterstitialShowListener;
	}
	
	/**
	 * Stores into lannoToVideoShowListener, the same field that sendVideoShowSucceed clears on the
	 * first show.
	 */
	public void setadslefeeVideoShowListener(VideoShowListener listener)
	{
		this.lannoToVideoShowListener = listener;
	}
	
	public void setadslefeeSplashListener(LannoToSplashListener listener)
	{
		this.adslefeeSplashListener = listener;
	}
	
	public LannoToSplashListener getadslefeeSplashListener()
	{
		return this.adslefeeSplashListener;
	}
	
	public void setadslefeeCorePlayEndListener(LannoToCoreListener listener)
	{
		this.adslefeeCorePlayEndListener = listener;
	}
	
	public LannoToCoreListener getadslefeeCorePlayEndListener()
	{
		return this.adslefeeCorePlayEndListener;
	}
	
	
	/**
	 * Stores the LannoToCountOld counter in RIBAdcount; only the getter below reads it in this
	 * class.
	 */
	public void setAdCount(LannoToCountOld RIBadcount)
	{
		RIBAdcount = RIBadcount;
	}
	public LannoToCountOld getRIBAdcount()
	{
		return RIBAdcount;
	}
	
	public void setRIBInterstitialCount(LannoToInterstitialCount RIBInterstitialCount)
	{
		this.RIBInterstitialCount = RIBInterstitialCount;
	}
	public LannoToInterstitialCount getRIBInterstitialCount()
	{
		return RIBInterstitialCount;
	}
}
