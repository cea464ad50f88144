/*
 * Base for banner adapters that wrap another ad SDK. handle() starts the full request timer and
 * calls the subclass's startRequestBannerAd. The subclass places its view with addAdView, then
 * reports through the notify methods, which all end in notifyRequestResult. Per-network app IDs
 * are read as JSON from the ration's key. Success is only reported once adView has been set.
 */
package com.lannoto.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class LannoToBannerCustomEventPlatformAdapter extends
		LannoToAdapter{
	/**
	 * add banner ad view here
	 */
	private ViewGroup adView = null;
	
	public LannoToBannerCustomEventPlatformAdapter(
			LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform start,name:"
				+ ration.nwnm);
	}
	
	/**
	 * Parses the ration's key as a JSON object and returns the string under keyName; any
	 * exception, such as bad JSON or a missing key, yields "" instead.
	 */
	private String readKeyValue(String keyName){
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID");
		String appid = "";
		try {
			JSONObject jsonObject = new JSONObject(this.getRation().key);
			appid = jsonObject.getString(keyName);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
		}
		return appid;
	}
	
	
	private void notifyRequestResult(boolean result){
		// The request timer is stopped before the listener check, so it stops even when no result
		// is delivered.
		this.shoutdownTimer();
		// resolve the activity without reporting failure again, which would recurse back here
		LannoToConfigInterface configInterface = adslefeeConfigInterfaceReference.get();
		WeakReference<Activity> activityReference = configInterface == null ? null : configInterface.getActivityReference();
		Activity curActivity = activityReference == null ? null : activityReference.get();
		if (curActivity != null && !curActivity.isFinishing()
				&& adslefeeCoreListener != null) {
			if (!result) {
				adslefeeCoreListener.requestAdFail(this.adView);
			} else {
				adslefeeCoreListener.requestAdSuccess(this.adView, this
						.getRation().nwid);
			}
			// Clearing the listener makes delivery one-shot for this request; if the activity is
			// gone or finishing, nothing is sent and the listener is kept.
			this.adslefeeCoreListener = null;
		}
	}
	
	public void addAdView(ViewGroup adView){
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform adView:" + adView);
		this.adView = adView;
		RelativeLayout.LayoutParams bannerPositionParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerPositionParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		LannoToConfigInterface configInterface = adslefeeConfigInterfaceReference.get();
		// With no config interface the view cannot be placed, so the request is reported as failed
		// instead.
		if (configInterface == null) {
			notifyRequestResult(false);
			return;
		}
		configInterface.addLeFeeView(adView, bannerPositionParams);
	}

	@Override
	public void clearCache() {
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform onFinishClearCache");
		super.clearCache();
		onFinishClearCache();
	}
	
	public abstract void onFinishClearCache();

	@Override
	public LannoToRation click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		
	}
	
	public String getAPPID_1(){
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID_1");
		return readKeyValue("APPID-1");
	}
	
	public String getAPPID_2(){
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAPPID_2");
		return readKeyValue("APPID-2");
	}

	protected String getAdsPlatformName() {
		String ret = "";
		if (this.getRation() != null)
			ret = this.getRation().nwnm;
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getAdsPlatformName:" + ret);
		return ret;
	}

	/**
	 * Each missing link (config interface, activity reference, activity) reports the request as
	 * failed before returning null, so a subclass that gets null should stop its request.
	 */
	protected Activity getadslefeeActivity() {
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform getadslefeeActivity");
		Activity activity = null;
		LannoToConfigInterface configInterface = adslefeeConfigInterfaceReference.get();
		if (configInterface == null) {
			notifyRequestResult(false);
			return null;
		}
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) {
			notifyRequestResult(false);
			return null;
		}
		activity = activityReference.get();
		if (activity == null) {
			notifyRequestResult(false);
			return null;
		}
		return activity;
	}

	@Override
	public void handle() {
		// The timer starts before the subclass request so a request that never calls back still
		// ends in requestTimeOut.
		this.startFullTimer();
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform startRequestBannerAd");
		this.startRequestBannerAd();
	}
	
	public abstract void startRequestBannerAd();

	protected void notifyadslefeeAdRequestAdFail() {
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform notifyadslefeeAdRequestAdFail");
		this.notifyRequestResult(false);
	}

	protected void notifyadslefeeAdRequestAdSuccess() {
		LannoToLog.d("adslefee SDK", "adslefeeBannerCustomEventPlatform notifyadslefeeAdRequestAdSuccess");
		// A success before addAdView is dropped; the timer then runs on until the timeout reports
		// failure.
		if (this.adView != null) {
			this.notifyRequestResult(true);
		}
	}
	
	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "ad : "
				+ this.getAdsPlatformName() + " time out");
		// If a result was already delivered the listener is null, so this failure report sends
		// nothing.
		this.notifyRequestResult(false);
	}
}
