/*
 * Shows a splash ad from the com.qq.e SDK in the config center's view and reports its life cycle
 * to the splash core listener. handle() resolves the activity, config center and splash core,
 * starts the splash timer and constructs a SplashAD with the ids from the ration key; the instance
 * is not kept. Presentation and no-ad callbacks go through sendResult, dismissal through
 * sendPlayEnd and timeout through sendErrorPlayEnd. Nulling adslefeeCoreListener after a terminal
 * report keeps later callbacks from reporting again.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToLog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongSplashAdapter extends LannoToAdapter {

	private LannoToConfigInterface adslefeeConfigInterface;
	private LannoToSplashCore core;
	/**
	 * Set by the first sendResult call, so a request gets one success or failure report.
	 */
	private boolean isSend = false;
	private Activity activity;
	private LannoToConfigCenter configCenter;

	public GuangDianTongSplashAdapter(
			LannoToConfigInterface adslefeeConfigInterfaceReference,
			LannoToRation ration) {
		super(adslefeeConfigInterfaceReference, ration);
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
		LannoToLog.d("adslefee SDK", "gdt finish");

	}

	@Override
	public void handle() {
		LannoToLog.d("adslefee SDK", "gdt splash handle");
		try {
			adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
			if (adslefeeConfigInterface == null) {
				return;
			}
			WeakReference<Activity> weakReference = adslefeeConfigInterface
					.getActivityReference();
			if (weakReference == null) {
				return;
			}
			activity = weakReference.get();
			if (activity == null) {
				return;
			}
			configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
			if (configCenter == null) {
				return;
			}
			// The splash core is needed to count clicks; without it no ad is requested.
			core = adslefeesplashCoreReference.get();
			if (core == null)
				return;
			startSplashTimer();

			JSONObject json = new JSONObject(getRation().key);
			final String appId = json.getString("appid");
			final String posId = json.getString("pid");
			new SplashAD(activity, configCenter.getView(), appId, posId,
            new SplashADListener() {
                @Override
                public void onADClicked() {
                    LannoToLog.d_developer("adslefee SDK", "gdt splash onADClicked");
                    // Clicks are counted through the splash core rather than the core listener.
                    core.countClick(getRibAdcout(), getRation());
                }

                @Override
                public void onADDismissed() {
                    LannoToLog.d_developer("adslefee SDK", "gdt splash onADDismissed");
                    sendPlayEnd();
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADPresent() {
                	sendResult(true);
                    LannoToLog.d_developer("adslefee SDK", "gdt splash onAdPresent");
                }

                @Override
                public void onADTick(long arg0) {

                }

                @Override
                public void onNoAD(AdError error) {
                    LannoToLog.e("adslefee SDK",
                            "gdt splash onNoAD " + error.getErrorCode());
                    sendResult(false);
                }
            });
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "gdt splash err" + e);
			sendResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "gdt splash Time out");
		// Unlike sendResult, this ignores isSend, so a timeout after presentation still reports an
		// error end.
		sendErrorPlayEnd();
	}

	public void sendErrorPlayEnd() {
		try {
			if (adslefeeCoreListener != null) {
				adslefeeCoreListener.ErrorPlayEnd(getRation().nwid,
						getRibAdcout());
			}
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK",
					"gdt splash " + e.getMessage());
		}
		// Cleared even when the call threw, so a late onADPresent or dismissal finds no listener
		// and sends nothing.
		adslefeeCoreListener = null;
	}

	public void sendPlayEnd() {
		shoutdownTimer();
		if (adslefeeCoreListener != null) {
			adslefeeCoreListener.playEnd();
			adslefeeCoreListener = null;
		}
	}

	public void sendResult(boolean isSuccess) {
		shoutdownTimer();
		// Example: onADPresent sends requestAdSuccess and sets isSend, keeping the listener for
		// the later playEnd; if onNoAD came first instead, the listener is cleared and any later
		// call sends nothing.
		if (adslefeeCoreListener != null && !isSend) {
			if (isSuccess) {
				adslefeeCoreListener.requestAdSuccess(null, NETWORK_TYPE_GUANGDIANTONG);
			} else {
				adslefeeCoreListener.requestAdFailSplash(null, getRation().nwid,
						getRibAdcout());
				adslefeeCoreListener = null;
			}
			isSend = true;
		}
	}

}
