/*
 * Loads a batch of native ads from the com.qq.e SDK and hands them to the native core listener as
 * LannoToNativeAdInfo entries. handle(int) resolves the activity and config center, starts the
 * timer, reads the app and position ids from the ration key and calls loadAD(adNum); onADLoaded
 * builds info_list_n and reports success when it holds at least one entry. Every outcome,
 * including timeout and setup exceptions, goes through sendResult, which stops the timer and
 * reports to the core listener at most once per request. Exposure and click on a shown ad flow
 * back to the SDK through a per-ad NativeAdViewListener.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.controller.LannoToNativeAdapterCountListeneParent;
import com.lannoto.natives.listener.LannoToNativeAdapterListener;
import com.lannoto.util.LannoToLog;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native adapter. It loads adNum ads in one call and maps each NativeADDataRef to an
 * LannoToNativeAdInfo. That info's listener sends exposure and click back to the same ad.
 */
public class GuangDianTongNativeAdapter extends LannoToAdapter {

	private LannoToConfigInterface lannotoConfigInterface;
	private LannoToConfigCenter configCenter;
	private Activity activity;
	private LannoToCount count;

	private NativeAD nativeAD;

	public GuangDianTongNativeAdapter(LannoToConfigInterface adslefeeConfigInterface, LannoToRation ration) {
		super(adslefeeConfigInterface, ration);
	}

	@Override
	public void clearCache() {
		super.clearCache();
		LannoToLog.e("adslefee SDK", "gdt native clearCache");
	}

	@Override
	public LannoToRation click() {
		return getRation();
	}

	@Override
	public void finish() {

	}

	/**
	 * The no-argument form does nothing; native requests need the ad count passed to handle(int).
	 */
	@Override
	public void handle() {

	}

	@Override
	public void handle(final int adNum) {
		LannoToLog.d("adslefee SDK", "gdt native handle");
		// These early returns happen before the timer starts, so no result is reported for them.
		lannotoConfigInterface = adslefeeConfigInterfaceReference.get();
		if (lannotoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> weakReference = lannotoConfigInterface.getActivityReference();
		if (weakReference == null) {
			return;
		}
		activity = weakReference.get();
		if (activity == null) {
			return;
		}
		configCenter = lannotoConfigInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			return;
		}
		try {
			count = getRibAdcout();
			try {
				// The timer starts before the key is parsed, so a parse failure still reaches
				// sendResult, which stops it.
				startTimer();
				JSONObject json = new JSONObject(getRation().key);
				String appId = json.getString("appid");
				String posId = json.getString("pid");
				nativeAD = new NativeAD(activity, appId, posId, new NativeAD.NativeAdListener() {
					
					@Override
					public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
						// Only logged: a per-ad error does not fail the request.
						LannoToLog.e("gdt native onADError   " + adError.getErrorCode() + "   " +adError.getErrorMsg());
					}
					
					@Override
					public void onADLoaded(List<NativeADDataRef> adList) {
						LannoToLog.e("adslefee SDK","adview native onAdRecieved == " + adList);
						try {
							// A fresh list replaces any earlier batch; info_n is reassigned per
							// ad, so after the loop it refers only to the last entry.
							info_list_n = new ArrayList<LannoToNativeAdInfo>();
							for (int i = 0; i < adList.size(); i++) {
								info_n = new LannoToNativeAdInfo();
								final NativeADDataRef ad = adList.get(i);
								String descrip = ad.getDesc();
								if (descrip != null) {
									info_n.setDescripition(descrip);
								} 
								if (ad.getTitle() != null) {
									info_n.setTitle(ad.getTitle());
								}
								if (ad.getIconUrl() != null) {
									info_n.setIcon_url(ad.getIconUrl());
								}
								// Icon and image sizes are not read from the ad and are left as
								// empty strings.
								info_n.setIcon_width("");
								info_n.setIcon_height("");
								if (ad.getImgUrl() != null) {
									info_n.setImage_url(ad.getImgUrl());
								}
								info_n.setImage_width("");
								info_n.setImage_height("");
								info_n.setRation_name(getRation().nwnm);
								// Each entry gets its own listener bound to its NativeADDataRef,
								// so exposure and click are reported against the ad that produced
								// the entry.
								info_n.setLannoToNativeAdapterListener(new NativeAdViewListener(count, getRation(), nativeAD, ad));
								info_list_n.add(info_n);
							}
							// The list was just created, so this reduces to a size check: an empty
							// adList is reported as a failure.
							if (info_list_n != null
									&& info_list_n.size() > 0) {
								sendResult(true, count);
							} else {
								sendResult(false, count);
							}
						} catch (Exception e2) {
							LannoToLog.e("adslefee SDK",
									"adview native 广告返回成 获取广告元素时发生异常");
							sendResult(false, count);
						}
					}
					
					@Override
					public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
						
					}
					
					@Override
					public void onNoAD(AdError adError) {
						LannoToLog.e("adslefee SDK","adview native onAdFailed == " + adError.getErrorCode() + " " + adError.getErrorMsg());
						sendResult(false, count);
					}
				});
				nativeAD.setBrowserType(BrowserType.Default);
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
				nativeAD.loadAD(adNum);
			} catch (JSONException e) {
				LannoToLog.e("adslefee SDK", "get Bidu key fail",e);
				sendResult(false, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "adview native fail");
			sendResult(false, count);
		}
	}

	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "adview native Time out");
		// A timeout after a result has already been sent is absorbed by the one-shot flag in
		// sendResult.
		sendResult(false, count);
	}

	public void sendResult(boolean isSuccess, LannoToCount lannotoCount) {
		// The timer is stopped before any check, so even a suppressed result ends the timeout.
		shoutdownTimer();
		if(activity == null)
			return;
		if (activity.isFinishing()) {
			return;
		}
		// isSendRequstSuccessOrFailure_n makes the report one-shot: for example, onNoAD followed
		// by requestTimeOut sends onRequestFailure once, and the second call only logs.
		if (lannoToNativeCoreListener_n != null
				&& isSendRequstSuccessOrFailure_n) {
			if (!isSuccess) {
				lannoToNativeCoreListener_n.onRequestFailure(lannotoCount);
			} else {
				lannoToNativeCoreListener_n.onRequestSuccess(info_list_n,
						lannotoCount, getRation());
			}
			isSendRequstSuccessOrFailure_n = false;
		} else {
			LannoToLog.e("adslefee SDK","Do not send,isSendRequstSuccessOrFailure is " + isSendRequstSuccessOrFailure);
		}
	}

	/**
	 * Bridges a shown native view to the SDK's exposure and click hooks and to the adapter's own
	 * counting.
	 */
	private class NativeAdViewListener extends LannoToNativeAdapterCountListeneParent
		implements LannoToNativeAdapterListener {

		NativeAD nativeAd;
		NativeADDataRef adDataRef;
		private LannoToCount count;
		private LannoToRation ration;
		private String sourceTag = "";

		public NativeAdViewListener(LannoToCount count,
									LannoToRation ration, NativeAD nativeAd, NativeADDataRef adDataRef) {
			this.count = count;
			this.ration = ration;
			this.nativeAd = nativeAd;
			this.adDataRef = adDataRef;
		}

		@Override
		public boolean isAvailable() {
			LannoToLog.d("adslefee SDK","lannoto   native isAvailable");
			return true;
		}

		@Override
		public void onAttachAdView(ViewGroup nativeAdView) {
			LannoToLog.d("adslefee SDK","adview native   native showAdView  ");
			// isSendShow, inherited from the parent, limits exposure reporting to the first attach
			// of this entry; later attaches do nothing.
			if (isSendShow) {
				adDataRef.onExposured(nativeAdView);
				GuangDianTongNativeAdapter.this.sendOnAttachAdView_Native(count, ration, sourceTag);
				isSendShow = false;
			}	
		}

		@Override
		public void onClickAd(ViewGroup nativeAdView) {
			LannoToLog.d("adslefee SDK","adview native   native click");
			// Likewise, isSendClick forwards only the first click of this entry.
			if (isSendClick) {
				adDataRef.onClicked(nativeAdView);
				GuangDianTongNativeAdapter.this.sendonClickAd_Native(count, ration, sourceTag);
				isSendClick = false;
			}
		}
	}
}
