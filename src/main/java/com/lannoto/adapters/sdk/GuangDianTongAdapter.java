/*
 * Loads a Guangdiantong banner. handle parses appid and pid from the ration key and, only when the
 * config center's ad type is 0, creates a BannerView, attaches it centred to the host view and
 * calls loadAD. The SDK listener's onADReceiv and onNoAD report through sendResult, as do
 * exceptions and requestTimeOut. sendResult stops the timer and clears the core listener after the
 * first report. clearCache removes the BannerView's children and destroys it.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GuangDianTongAdapter extends LannoToAdapter {

	public GuangDianTongAdapter(LannoToConfigInterface configInterface,
                                LannoToRation ration) {
		super(configInterface, ration);

	}

	private LannoToConfigInterface adslefeeConfigInterface;

	private LannoToConfigCenter configCenter;
	private Activity activity;

	@Override
	public void handle() {

		adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
		if (adslefeeConfigInterface == null)
			return;
		WeakReference<Activity> activityReference = adslefeeConfigInterface
				.getActivityReference();
		if (activityReference == null)
			return;
		activity = activityReference.get();
		if (activity == null)
			return;

		configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
		if (configCenter == null)
			return;

		try {

			// The key must be JSON with string fields appid and pid; a missing field throws and is
			// reported as failure with adv, which may still be null.
			JSONObject json = new JSONObject(getRation().key);
			String appid = json.getString("appid");
			String pid = json.getString("pid");

			int adstyCount = configCenter.getAdType();

			// For any ad type other than 0 nothing is loaded, the timer is not started and no
			// result is sent.
			if (adstyCount == 0) {

				startTimer();
				adv = new BannerView(activity, ADSize.BANNER, appid, pid);
				adv.setRefresh(0);
				// Only onADReceiv and onNoAD affect the result; every other callback just logs.
				adv.setADListener(new BannerADListener() {

					@Override
					public void onADOpenOverlay() {

						LannoToLog.e("adslefee SDK", "onADOpenOverlay");
					}

					@Override
					public void onADLeftApplication() {

						LannoToLog.e("adslefee SDK",
								"onADLeftApplication");
					}

					@Override
					public void onADExposure() {

						LannoToLog.e("adslefee SDK",
								"onADExposure");
					}

					@Override
					public void onADClosed() {

						LannoToLog.e("adslefee SDK",
								"onADClosed");
					}

					@Override
					public void onADCloseOverlay() {

						LannoToLog.e("adslefee SDK",
								"onADCloseOverlay");
					}

					@Override
					public void onADClicked() {

						LannoToLog.e("adslefee SDK",
								"onADClicked");
					}

					@Override
					public void onADReceiv() {

						LannoToLog.d_developer("adslefee SDK",
								"gdt Succeed");
						sendResult(true, adv);
					}

					@Override
					public void onNoAD(AdError e) {
						
						LannoToLog.e("adslefee SDK",
								"gdt fail code:" + e.getErrorCode());
						sendResult(false, adv);
					}
				});

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				// The banner is added to the host, not hidden, before loadAD, so it is already in
				// place when onADReceiv reports it.
				adslefeeConfigInterface.addLeFeeView(adv, params);

				adv.loadAD();

			}

		} catch (Exception e) {

			LannoToLog.e("adslefee SDK", "gdt fail error:" + e.getMessage());
			sendResult(false, adv);
		}

	}

	private BannerView adv;

	@Override
	public void finish() {

		LannoToLog.d("adslefee SDK", "GuangDianTong finish");
	}

	@Override
	public LannoToRation click() {
		// Returns the ration, where the Baidu adapters return null.
		return getRation();
	}

	/**
	 * Reports only while the activity is alive and the listener is set, then nulls the listener,
	 * so a timeout after onADReceiv or onNoAD is ignored.
	 */
	private void sendResult(boolean success, ViewGroup adViewrelativeLayout) {

		shoutdownTimer();

		if (activity==null) {
			return;
		}
		
		if (!activity.isFinishing() && adslefeeCoreListener != null) {

			if (!success) {

				adslefeeCoreListener.requestAdFail(adViewrelativeLayout);

			} else {

				adslefeeCoreListener.requestAdSuccess(adViewrelativeLayout,
						NETWORK_TYPE_GUANGDIANTONG);
			}
			adslefeeCoreListener = null;
		}
	}

	@Override
	public void clearCache() {

		// The view is emptied and destroyed before the reference is dropped, and only then does
		// base cleanup run.
		if (adv != null) {
			adv.removeAllViews();
			adv.destroy();
			adv = null;
		}
		super.clearCache();
	}

	@Override
	public void requestTimeOut() {

		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "gdt requestTimeOut");

		// A timeout reports failure with the current banner view, or null if none was created.
		sendResult(false, adv);
	}
}
