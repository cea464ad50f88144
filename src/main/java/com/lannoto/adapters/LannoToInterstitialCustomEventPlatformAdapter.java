/*
 * Base for interstitial adapters that wrap another ad SDK. handle() starts the full request timer
 * and calls the subclass's startRequestInterstitialAd; showInterstitialAd runs the base show step,
 * then startShowInterstitialAd. Subclasses report back through the notify methods, which forward
 * to the base class's send methods. After a show success a close timer is armed so a close is
 * still reported if the SDK never calls back; the close notification and the timeout both cancel
 * it.
 */
package com.lannoto.adapters;

import android.app.Activity;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class LannoToInterstitialCustomEventPlatformAdapter extends
		LannoToAdapter {
	/**
	 * Armed in notifyadslefeeAdShowSuccess and set back to null once cancelled, so at most one
	 * close timer is pending.
	 */
	private Timer closeTimer = null;

	public LannoToInterstitialCustomEventPlatformAdapter(
			LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform start,name:"
				+ ration.nwnm);
	}
	
	/**
	 * The ration's key is parsed as a JSON object and the string under keyName returned; any
	 * exception, such as bad JSON or a missing key, yields "".
	 */
	private String readKeyValue(String keyName){
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID");
		String appid = "";
		try {
			JSONObject jsonObject = new JSONObject(this.getRation().key);
			appid = jsonObject.getString(keyName);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return appid;
	}

	final void cancelCloseTimer() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform shoutdownColseedTimer");
		if (this.closeTimer != null) {
			this.closeTimer.cancel();
			this.closeTimer = null;
		}
	}

	// the close callback did not arrive in time, report the ad as closed
	static void closeTimeOut(LannoToInterstitialCustomEventPlatformAdapter adapter) {
		// Cancels first so the timer thread is released, then reports the close the same way a
		// real close callback does.
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform colseedTimeOut");
		adapter.cancelCloseTimer();
		adapter.sendInterstitialCloseed(false);
	}
	
	@Override
	public void clearCache() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}
	
	public abstract void onFinishClearCache();
	
	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void finish() {
		
	}
	
	public String getAPPID_1(){
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID_1");
		return readKeyValue("APPID-1");
	}
	
	public String getAPPID_2(){
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAPPID_2");
		return readKeyValue("APPID-2");
	}

	protected String getAdsPlatformName() {
		String ret = "";
		if (this.getRation() != null)
			ret = this.getRation().nwnm;
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getAdsPlatformName:" + ret);
		return ret;
	}

	/**
	 * Returns null when the config interface, its activity reference or the activity is gone,
	 * without reporting a failure; the caller decides what follows.
	 */
	protected Activity getCurrActivity() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform getadslefeeActivity");
		Activity activity = null;
		LannoToConfigInterface configInterface = adslefeeConfigInterfaceReference.get();
		if (configInterface == null) {
			return null;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			return null;
		}
		activity = activityReference.get();
		if (activity == null) {
			return null;
		}
		return activity;
	}

	@Override
	public void handle() {
		this.startFullTimer();
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startRequestInterstitialAd");
		this.startRequestInterstitialAd();
	}
	
	public abstract void startRequestInterstitialAd();

	protected void notifyadslefeeAdClicked() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdClicked");
		this.sendInterstitialClickCount();
	}

	protected void notifyadslefeeAdCloseed() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdCloseed");
		cancelCloseTimer();
		this.sendInterstitialCloseed(false);
	}

	protected void notifyadslefeeAdRequestAdFail() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdRequestAdFail");
		this.sendInterstitialRequestResult(false);
	}

	protected void notifyadslefeeAdRequestAdSuccess() {
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform notifyadslefeeAdRequestAdSuccess");
		this.sendInterstitialRequestResult(true);
	}
	
	protected void notifyadslefeeAdShowSuccess() {
		// Show success is reported before the close timer is armed.
		this.sendInterstitialShowSucceed();
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startColseedTimer");
		// Cancelling first keeps a repeated show callback from leaving an older timer to fire a
		// second close.
		this.cancelCloseTimer();
		closeTimer = new Timer();
		// java.util.Timer delays are in milliseconds, so the close is forced 90000 ms, 90 s, after
		// the show if no close arrives.
		closeTimer.schedule(new CloseTimeoutTask(this), 90000L);
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "ad : "
				+ this.getAdsPlatformName() + " time out");
		// Timeouts report the request as failed after the base timeout handling.
		this.sendInterstitialRequestResult(false);
	}
	
	@Override
	public void showInterstitialAd(){
		LannoToLog.d("adslefee SDK", "adslefeeInterstitialCustomEventPlatform startShowInterstitialAd");
		// Base show handling runs before the subclass shows its own ad.
		super.showInterstitialAd();
		this.startShowInterstitialAd();
	}
	
	public abstract void startShowInterstitialAd();
	
}
