/*
 * Loads a Baidu banner for the ad core. handle reads AppID and AdPlaceID from the ration key JSON
 * and registers them with the static AdView setters. It then adds a hidden, centred RelativeLayout
 * that holds a fixed-size AdView to the host view. The Baidu callbacks decide the outcome:
 * onAdShow reports success and reveals the layout, while onAdFailed and requestTimeOut report
 * failure. Every outcome goes through sendResult, which stops the timer started in handle and
 * clears the core listener after its first report, so later calls find the listener null.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.LannoToBannerCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度 banner JSON
 * 
 */
public class BaiduJsonAdapter extends LannoToAdapter implements AdViewListener {

	/**
	 * Holds the AdPlaceID value from the ration key; handle passes it both to AdView.setAppSec and
	 * as the id argument of the AdView constructor.
	 */
	String  APP_SEC;
	
	private LannoToConfigInterface adslefeeConfigInterface;
	private LannoToConfigCenter configCenter;
	private Activity activity;
	public BaiduJsonAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
	}
	
	@Override
	public void handle() {
		
		// The config interface and activity are reached through weak references; if either is
		// gone, or no config center is set, handle returns before the timer starts and no result
		// is sent.
		adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
		if(adslefeeConfigInterface==null)return;
		WeakReference<Activity> activityReference = adslefeeConfigInterface.getActivityReference();
		if(activityReference==null)return;
		activity = activityReference.get();
		if(activity==null)return;

		configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
		if(configCenter==null)return;
		
		try {

			try {
				
				// The timer starts before parsing so that a stalled SDK still ends in
				// requestTimeOut; sendResult is what stops it.
				startTimer();

				// A fixed 320x50 banner size is scaled by the screen density into pixels and used
				// for both the container and the AdView.
				density = LannoToScreenCalc.getDensity(activity);
				pxH = LannoToScreenCalc.convertToScreenPixels(50, density);
				pxW = LannoToScreenCalc.convertToScreenPixels(320, density);
				
				// The ration key must be a JSON object with string fields AppID and AdPlaceID; a
				// missing field throws JSONException and is reported as failure below.
				JSONObject json = new JSONObject(getRation().key);
				String appid = json.getString("AppID");
				String adid = json.getString("AdPlaceID");
				APP_SEC = adid;
				// An empty id returns before any SDK setup or view creation, and no result is sent
				// from here.
				if(TextUtils.isEmpty(adid)){
					return;
				}
				if(TextUtils.isEmpty(appid)){
					return;
				}
				AdView.setAppSec(activity,adid);
				AdView.setAppSid(activity,appid);
				
			} catch (JSONException e) {

				LannoToLog.e("adslefee SDK", "get Bidu key fail", e);
				// On a first run the container field is still null here, so the failure carries a
				// null view.
				sendResult(false, adViewrelativeLayout);
				return;
			}

			adViewrelativeLayout = new RelativeLayout(activity);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pxW,(int) pxH);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) pxW,(int) pxH);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// The container is attached hidden and only made visible in sendResult on success, so
			// a failed load shows nothing.
			adViewrelativeLayout.setVisibility(View.INVISIBLE);
			adslefeeConfigInterface.addLeFeeView(adViewrelativeLayout, layoutParams2);
			
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			adView = new AdView(activity, APP_SEC);
			// Registering this adapter as listener routes Baidu's show and failure callbacks into
			// sendResult.
			adView.setListener(BaiduJsonAdapter.this);
			adViewrelativeLayout.addView(adView, params);
			
		} catch (Exception e) {

			// Any other error, including one from view creation, reports failure with a null view.
			LannoToLog.e("adslefee SDK", "Bidu fail");
			sendResult(false, null);
		}

	}

	AdView adView;
	private double density;
	private double pxH;
	private double pxW;
	LannoToExtra	extra;

	/**
	 * 打开浏览器(划出view)或打电话(消失)时回调
	 */
	@Override
	public void onAdClose(JSONObject arg0) {

	};

	/**
	 * 点击广告时回调
	 */
	@Override
	public void onAdClick(JSONObject arg0) {

		// A click is counted only when a core reference exists and still holds a core.
		if (adslefeeCoreReference != null) {

			// The cast requires the core behind this reference to be an LannoToBannerCore.
			LannoToBannerCore core = (LannoToBannerCore) adslefeeCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		}

	}

	/**
	 * Shared end point for success, failure and timeout: it stops the timer, then reports only
	 * while the activity is not finishing and the listener is set, and nulls the listener
	 * afterwards so a later timeout after onAdShow does nothing.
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
						NETWORK_TYPE_BAIDU);
				
				// Uses the field rather than the parameter because the container was added hidden
				// in handle.
				this.adViewrelativeLayout.setVisibility(View.VISIBLE);
			}
			adslefeeCoreListener = null;
		}
		
	}

	/**
	 * 广告请求失败回调该方法
	 */
	@Override
	public void onAdFailed(String fail) {

		LannoToLog.e("adslefee SDK","Baidu Fail msg is " + fail);
		
		if (activity==null) {
			return;
		}
		
		if (!activity.isFinishing()) {

			sendResult(false, adViewrelativeLayout);
		}
	};

	/**
	 * 广告成功展示时回调(云控时候不走这)
	 */
	@Override
	public void onAdReady(AdView arg0) {
	}

	/**
	 * 广告被点击后，展示成功时回调
	 */
	@Override
	public void onAdShow(JSONObject arg0) {

		LannoToLog.d_developer("adslefee SDK","Baidu Success");
		
		if (activity==null) {
			return;
		}
		
		if (!activity.isFinishing()) {

			// Success is reported on onAdShow; onAdReady does nothing.
			sendResult(true, adViewrelativeLayout);
		}

	}

	/**
	 * 关闭或轮换广告时回调
	 */
	@Override
	public void onAdSwitch() {
		
	}

	@Override
	public void clearCache() {
		
		if(adView!=null){
			// Only the AdView reference is dropped here before the base cleanup runs.
			adView = null;
		}
		super.clearCache();
		LannoToLog.d("adslefee SDK", "BaiDu Finished");
	}

	@Override
	public void finish() {

	}

	private RelativeLayout adViewrelativeLayout;

	@Override
	public LannoToRation click() {
		return null;
	}

	@Override
	public void requestTimeOut() {
		
		LannoToLog.e("adslefee SDK", "Baidu Time out");
		sendResult(false, adViewrelativeLayout);
	}

}
