/*
 * Shows a Baidu splash ad. handle reads AppID and AdPlaceID from the ration key, registers them
 * with SplashAd, and constructs a SplashAd in the config center's custom view with an anonymous
 * listener. onAdPresent reports success through sendResult but keeps the core listener so that
 * onAdDismissed can later call playEnd. Failure, timeout, dismissal and finish each clear the
 * listener. The splash timer started in handle is stopped by sendResult.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToLog;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaiduSplashAdapter extends LannoToAdapter {

	public BaiduSplashAdapter(LannoToConfigInterface configInterface,
                              LannoToRation ration) {
		super(configInterface, ration);

	}

	/**
	 * Kept as a field because the SplashAd constructor after the try block needs it.
	 */
	private String AdPlaceID;
	private LannoToConfigInterface adslefeeConfigInterface;

	private LannoToConfigCenter configCenter;

	private Activity activity;

	@Override
	public void finish() {

		LannoToLog.d("adslefee SDK", "baidu splash finish");

		if (adslefeeCoreListener != null) {

			adslefeeCoreListener = null;

		}

	}

	@Override
	public void handle() {

		LannoToLog.d("adslefee SDK", "baidu splash handle");

		adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
		if (adslefeeConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = adslefeeConfigInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}

		configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			return;
		}

		try {

			// Any exception from parsing or SDK setup is reported as failure and returns before
			// the SplashAd is created.
			startSplashTimer();
			JSONObject json = new JSONObject(
					getRation().key);
			String AppID = json.getString("AppID");

			AdPlaceID = json.getString("AdPlaceID");
			// An empty id returns without a result and without creating the ad.
			if (TextUtils.isEmpty(AppID)) {
				return;
			}
			if (TextUtils.isEmpty(AdPlaceID)) {
				return;
			}
			SplashAd.setAppSec(activity, AdPlaceID);
			SplashAd.setAppSid(activity, AppID);

		} catch (Exception e) {

			LannoToLog.e("adslefee SDK", "baidu splash err" + e);
			sendResult(false);
			return;
		}

		SplashAdListener listener = new SplashAdListener() {

			@Override
			public void onAdClick() {

				LannoToLog.e("adslefee SDK", "baidu splash onAdClick");
				// 监控广告点击
				LannoToSplashCore core = adslefeesplashCoreReference.get();
				if (core != null) {
					core.countClick(getRibAdcout(), getRation());
				}

			}

			@Override
			public void onAdDismissed() {

				LannoToLog
						.e("adslefee SDK", "baidu splash onAdDismissed");
				// Clearing the listener after playEnd keeps a second dismissal or a later timeout
				// from reaching the core.
				if (adslefeeCoreListener != null) {
					adslefeeCoreListener.playEnd();
					adslefeeCoreListener = null;
				}

			}

			@Override
			public void onAdFailed(String reason) {

				LannoToLog.d_developer("adslefee SDK",
						"baidu splash onAdFailed:  " + reason);
				LannoToLog.e("adslefee SDK", "baidu splash onAdFailed:  "
						+ reason);
				sendResult(false);

			}

			@Override
			public void onAdPresent() {

				LannoToLog.e("adslefee SDK", "baidu splash onAdPresent");
				sendResult(true);

			}
		};

		// The SDK object is not kept; the listener above carries all further behaviour and the ad
		// renders into configCenter.getCustomView().
		new SplashAd(activity,
				configCenter.getCustomView(), listener, AdPlaceID, true);

	}

	@Override
	public void requestTimeOut() {
		// A timeout reports ErrorPlayEnd with the network id and counter instead of
		// requestAdFailSplash; the listener is cleared even if that call throws.
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "baidu splash Time out");
		try {
			if (adslefeeCoreListener != null) {
				adslefeeCoreListener.ErrorPlayEnd(getRation().nwid,
						getRibAdcout());
			}

		} catch (Exception e) {

			LannoToLog.e("adslefee SDK", "baidu splash " + e.getMessage());
		}

		adslefeeCoreListener = null;
	}

	@Override
	public LannoToRation click() {
		return null;
	}

	/**
	 * On failure the listener is cleared after requestAdFailSplash; on success it stays set so
	 * that onAdDismissed or a timeout can still reach it.
	 */
	public void sendResult(boolean success) {

		shoutdownTimer();

		if (adslefeeCoreListener != null) {

			if (!success) {

				adslefeeCoreListener.requestAdFailSplash(null, getRation()
						.nwid, getRibAdcout());
				adslefeeCoreListener = null;

			} else {

				adslefeeCoreListener.requestAdSuccess(null, NETWORK_TYPE_BAIDU);

			}

		}

	}

}
