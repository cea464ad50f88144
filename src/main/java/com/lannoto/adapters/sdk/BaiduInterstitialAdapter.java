/*
 * Loads and shows a Baidu interstitial ad and maps its events to the framework's interstitial
 * reports. handle resolves the activity and config center, returns at once unless the ad type is
 * 1, reads AppID and AdPlaceID from the ration's JSON key, starts a timer and loads the ad. The
 * SDK listener turns ready, failed, dismissed and clicked into request success, request failure,
 * close and click reports. showInterstitialAd depends on handle having set adslefeeConfigInterface
 * and interAd.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * <p>
 * provide the adapter of baidu interstitial
 */
public class BaiduInterstitialAdapter extends LannoToAdapter{
	private String AdPlaceID;
	private InterstitialAd interAd;
	private Handler handler;
      private LannoToConfigInterface adslefeeConfigInterface;
	private LannoToConfigCenter configCenter;
	public BaiduInterstitialAdapter(
			LannoToConfigInterface adslefeeConfigInterface,
			LannoToRation lannoToRation) {
		super(adslefeeConfigInterface, lannoToRation);
	}
	/**
	 * A ready ad counts as a successful request.
	 */
	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}

	@Override
	public void clearCache() {
		super.clearCache();
		LannoToLog.d("adslefee SDK", "Baidu clearCache");
	}

	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void finish() {
		LannoToLog.d("adslefee SDK", "BaiDu Finished");
	}

	/**
	 * Each null in the config interface, activity and config center chain returns without any
	 * report.
	 */
	@Override
	public void handle() {
		adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
		if (adslefeeConfigInterface == null)
			return;
		//Hold the activity reference
		WeakReference<Activity> weakActivity = adslefeeConfigInterface.getActivityReference();
		if (weakActivity == null)
			return;
		//get activity
		final Activity activity = weakActivity.get();
		if (activity == null)
			return;
		
		configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
		if (configCenter == null)
			return;
		try {
			// Only ad type 1 is requested; any other type is reported as a failure.
			if(configCenter.getAdType()==1){
				// The full timer is tried first, and the plain timer is used if it throws.
				try{
					startFullTimer();
    			}catch(Exception e){
    				startTimer();
    			}

				handler = adslefeeConfigInterface.getHandler();

				JSONObject jsonObject = new JSONObject(getRation().key);
				String codeID = jsonObject.getString("AppID");

				AdPlaceID = jsonObject.getString("AdPlaceID");

				if(TextUtils.isEmpty(AdPlaceID))	return;

				if(TextUtils.isEmpty(codeID))	return;

				// Both static ids are set before the ad object is built: setAppSec receives the
				// placement id and setAppSid the app id.
				InterstitialAd.setAppSec(activity, AdPlaceID);
				InterstitialAd.setAppSid(activity,codeID);
				interAd = new InterstitialAd(activity,AdPlaceID);
				interAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						LannoToLog.i("adslefee SDK", "baidu InterstitialAd onAdReady");
						sendReadyed();
					}

					@Override
					public void onAdPresent() {
						LannoToLog.d_developer("adslefee SDK", "baidu InterstitialAd onAdPresent");

					}

					@Override
					public void onAdFailed(String reason) {
						LannoToLog.e("adslefee SDK", "baidu InterstitialAd onAdFailed :" + reason);
						sendInterstitialRequestResult(false);
					}

					@Override
					public void onAdDismissed() {
						LannoToLog.i("adslefee SDK", "baidu InterstitialAd onAdDismissed");
						// Dismissal is reported as a close with false.
						sendInterstitialCloseed(false);
					}

					@Override
					public void onAdClick(InterstitialAd arg0) {
						LannoToLog.i("adslefee SDK", "baidu InterstitialAd onAdClick");
						sendInterstitialClickCount();
					}
				});
				interAd.loadAd();
			}else{
				LannoToLog.e("adslefee SDK", "nonsupport type");
				sendInterstitialRequestResult(false);
			}

		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "Bidu fail");
			sendInterstitialRequestResult(false);
		}

	}

	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "Baidu Time out");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		WeakReference<Activity> weakActivity = adslefeeConfigInterface.getActivityReference();
		if (weakActivity == null)
			return;
		//get activity
		final Activity activity = weakActivity.get();
		if (activity == null || activity.isFinishing() == true) {
			return;
		}
		super.showInterstitialAd();
		interAd.showAd(activity);
		sendInterstitialShowSucceed();
	}
}
