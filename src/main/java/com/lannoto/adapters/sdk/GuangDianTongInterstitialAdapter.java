/*
 * Wraps the com.qq.e SDK interstitial ad behind the LannoToAdapter contract. handle() reads the
 * app and position ids from the ration key, creates and loads an InterstitialAD when the config
 * center reports ad type 1, and turns the SDK callbacks into the base class's request, exposure,
 * click and close reports. showInterstitialAd() then displays that same instance, so it depends on
 * handle() having run and set both the config interface field and iad. A timeout, or any exception
 * during setup, is reported as a failed request.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongInterstitialAdapter extends LannoToAdapter {

	private LannoToConfigCenter configCenter;

	private InterstitialAD iad;
	private LannoToConfigInterface adslefeeConfigInterface;

	public GuangDianTongInterstitialAdapter(
			LannoToConfigInterface adslefeeConfigInterface, LannoToRation ration) {
		super(adslefeeConfigInterface, ration);
	}

	private void sendReadyed() {
		sendInterstitialRequestResult(true);
	}

	@Override
	public void clearCache() {
		super.clearCache();
	}

	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void finish() {
		LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 finish");
	}

	@Override
	public void handle() {
		// Each guard below returns without starting a timer or reporting a result, so a missing
		// interface, activity or config center leaves the request unanswered by this adapter.
		adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
		if (adslefeeConfigInterface == null) {
			return;
		}
		WeakReference<Activity> weakReference = adslefeeConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			// The ration key is a JSON object; a missing "appid" or "pid" throws JSONException,
			// which the catch below reports as a failed request.
			final JSONObject json = new JSONObject(getRation().key);
			final String appId = json.getString("appid");
			final String posId = json.getString("pid");
			// ad type 1: full-screen interstitial
			if (configCenter.getAdType() == 1) {
				startFullTimer();
				iad = new InterstitialAD(activity, appId, posId);
				iad.setADListener(new InterstitialADListener(){

					@Override
					public void onADClicked() {
						LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 onClicked");
						sendInterstitialClickCount();
					}

					@Override
					public void onADClosed() {
						sendInterstitialCloseed(false);
					}

					@Override
					public void onADExposure() {
						LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 onADExposure");
						sendInterstitialShowSucceed();
					}

					@Override
					public void onADLeftApplication() {	}

					@Override
					public void onADOpened() {	}

					@Override
					public void onADReceive() {
						LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 onADReceive");
						// Receipt only marks the ad ready; nothing is displayed until
						// showInterstitialAd() is called.
						sendReadyed();
					}

					@Override
					public void onNoAD(AdError adError) {
						LannoToLog.e("adslefee SDK", "GuangDianTong onFail code:" + adError.getErrorCode());
						sendInterstitialRequestResult(false);
					}

				});
				iad.loadAD();
			}
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "gdt fail error:" + e.getMessage());
			sendInterstitialRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "gdt 插屏 requestTimeOut");
		sendInterstitialRequestResult(false);
	}

	@Override
	public void showInterstitialAd() {
		LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 showInterstitialAd");
		// Reads the field set by handle(), not the weak reference, so handle() must have run
		// first.
		WeakReference<Activity> weakReference = adslefeeConfigInterface
				.getActivityReference();
		if (weakReference == null) {
			LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 showInterstitialAd weakReference == null");
			sendInterstitialRequestResult(false);
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null || activity.isFinishing()) {
			LannoToLog.d("adslefee SDK", "GuangDianTong 插屏 activity == null || activity.isFinishing()");
			sendInterstitialRequestResult(false);
			return;
		}
		// The base show logic runs and the timer restarts only after the activity checks pass; a
		// null or finishing activity is reported as a failed request instead.
		super.showInterstitialAd();
		startFullTimer();
		LannoToLog.d("adslefee SDK", "GuangDianTong 插屏  iad.show()");
		// iad is only created in the ad type 1 branch of handle().
		iad.show();
	}
}
