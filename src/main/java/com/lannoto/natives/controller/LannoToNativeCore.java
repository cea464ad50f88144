/*
 * Requests native ads up to a count the developer chooses, trying ad-network rations one after
 * another until enough ads are collected or the rations run out. startRequestAd_LannoToNative
 * opens a round. startRequestAd picks the next ration from RationManager and posts a RequestTask
 * to the native ad's handler, and buildAndRequestAdapter passes this object to the adapter as its
 * callback. The adapter's onRequestSuccess and onRequestFailure calls go back into startRequestAd
 * with the number of ads still missing, while the count methods send issue, failure, show and
 * click reports on new threads. The requesting flag, adCount and nativeAdList carry the state of
 * the current round between these calls.
 */
package com.lannoto.natives.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.RationManager;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.CountReportTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNative;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.video.AdapterBuilder;

import java.util.List;

public class LannoToNativeCore implements LannoToNativeCoreListener {

	/**
	 * Set only when buildAndRequestAdapter runs with ribType true, so later fallback requests in
	 * the same round reuse the same id.
	 */
	private String requestId;
	private RationManager rationManager;
	private LannoToNative nativeAd;
	private LannoToConfigCenter configCenter;
	private LannoToExtra extra;
	private String appId;
	/**
	 * Null at the start of each round; the first successful list is kept itself and the ads of
	 * later results are appended to it.
	 */
	List<LannoToNativeAdInfo> nativeAdList = null;
	LannoToNativeListener listener;
	/**
	 * Stays -1 until startRequestAd_LannoToNative stores the number of ads the developer asked
	 * for.
	 */
	private int adCount = -1;
	/**
	 * True while no round is running; cleared when a round starts and set again when it ends in
	 * success or with no ration left.
	 */
	private boolean requesting = true;

	public LannoToNativeCore(LannoToNative _nativeAd, String _appId, LannoToConfigCenter _configCenter, Activity activity, LannoToNativeListener _listener) {
		nativeAd = _nativeAd;
		appId = _appId;
		configCenter = _configCenter;
		listener = _listener;
		
		// Rations come from the native ad's config center, while extra is read from the config
		// center passed in; extra supplies the scid and tracks used in every count report.
		rationManager = new RationManager(nativeAd.getadslefeeConfigCenter());
		
		extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
	}

	/**
	 * Builds an adapter for a clone of the ration, gives it a new count record and this core as
	 * callback, and starts it with ration_key_id; a null adapter is handled as a failed request,
	 * so the next ration is tried.
	 */
	protected final void buildAndRequestAdapter(LannoToRation lannoToRation, int ration_key_id, boolean ribType) {
		LannoToAdapter adapter = AdapterBuilder.buildAdapter(this.nativeAd, lannoToRation.clone(),false);
		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  " + lannoToRation.nwnm + "  " + lannoToRation.nwid);
		if (adapter != null) {
			LannoToCount adcount = initRibAdcount();
			if (ribType) {
				// The request id joins the app id, a MAC-based device id and the current time in
				// milliseconds as one string, made once per round on its first request.
				requestId = configCenter.getAppid() + LannoToDeviceInfo.getIDByMAC(nativeAd.getActivityReference().get()) + System.currentTimeMillis();
				adcount.setReq(String.valueOf(ration_key_id));
			}
			adcount.setRid(requestId);
			// Example: for nwid N, ciid C and ration_key_id 7 the entry is "N||C|7" when kid is 0,
			// and "N|K|C|7" with kid K otherwise; key and value are the same string.
			if (lannoToRation.kid == 0) {
				adcount.getNidAndType().put(lannoToRation.nwid + "||" + lannoToRation.ciid + "|" + ration_key_id,
						lannoToRation.nwid + "||" + lannoToRation.ciid + "|" + ration_key_id);
			}else{
				adcount.getNidAndType().put(lannoToRation.nwid + "|" + lannoToRation.kid + "|" + lannoToRation.ciid + "|" + ration_key_id,
						lannoToRation.nwid + "|" + lannoToRation.kid + "|" + lannoToRation.ciid + "|" + ration_key_id);
			}

			LannoToLog.d_developer("adslefee SDK", String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", lannoToRation.key, lannoToRation.kid, lannoToRation.nwid, lannoToRation.nwnm));

			adapter.setRibAdcout(adcount);
			adapter.setLannoToNativeCoreListener_n(this);
			adapter.setAppID(appId);
			adapter.handle(ration_key_id);
		} else {
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");
			onRequestFailure(null);
		}
	}

	/**
	 * A second call while a round is running is only logged; otherwise the requested count is
	 * stored and the first request goes out with ribType true, which refreshes the rations and
	 * makes a new request id.
	 */
	public void startRequestAd_LannoToNative(final int adsNumber) {
		if (requesting) {
			requesting = false;
			adCount = adsNumber;
			nativeAdList = null;
			startRequestAd(adsNumber, true);
		} else {
			LannoToLog.w("adslefee SDK", "Is in the request, can not be repeated calls");
		}
	}

	public void startRequestAd(final int reqAD_, final boolean ribType) {
		LannoToLog.d("adslefee SDK", "startRotate");
		if (rationManager == null) {
			LannoToLog.e("adslefee SDK", "startRotate core rationManager is null");
			return;
		}

		// With a zero weight sum no ration can be chosen, so NoRationTask is posted to the handler
		// instead of making a request.
		if (!rationManager.isWeightValid()) {
			LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			// The round ends here, so a later load is accepted.
			requesting = true;
			nativeAd.handler.post(new NoRationTask(this));
			return;
		}

		// Rations are refreshed only for the first request of a round; fallback requests with
		// ribType false go on without a refresh.
		if (ribType) {
			rationManager.refreshRations(this.nativeAd.configCenter);
		}

		LannoToRation ration = null;
		// An exception from getNextRation is logged and then handled like having no ration left.
		try {
			ration = rationManager.getNextRation(ribType);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "getNextRation err:" + e);
		}
		if (ration != null) {
			nativeAd.handler.post(new RequestTask(this,  ration, reqAD_, ribType));
		} else {
			LannoToLog.d("adslefee SDK", "startRequestAd ration is null");
			// If the rations run out after some ads were collected, SuccessCallbackTask hands them over,
			// but only when a listener is set; with nothing collected, NoRationTask is posted
			// either way.
			if (nativeAdList != null && nativeAdList.size() > 0) {
				if (listener != null)
					nativeAd.handler.post(new SuccessCallbackTask(this));
			} else {
				nativeAd.handler.post(new NoRationTask(this));
			}
			
			// The round is over, so a later startRequestAd_LannoToNative call is accepted.
			requesting = true;
		}
	}

	/**
	 * Builds the same key format as buildAndRequestAdapter with adId as the last part and sends
	 * the report on a new thread; context stays null if nativeAd is null.
	 */
	public void countClickOrIMP(LannoToCount adcount, LannoToRation ration, String adId, int flag) {
		Context context = null;
		if (nativeAd != null)
			context = nativeAd.activityReference.get();
		String _type = "";
		if (ration.kid == 0) {
			_type = ration.nwid + "||" + ration.ciid + "|" + adId;
		}else{
			_type = ration.nwid + "|" + ration.kid + "|" + ration.ciid + "|" + adId;
		}
		new Thread(new CountReportTask(this, adcount, context, flag, _type)).start();
	}

	/**
	 * 计数类
	 */
	public void countiIssued(LannoToCount adcount, LannoToRation ration, int adCount) {
		LannoToLog.i("adslefee SDK", "信息流 core countiIssued 平台成功，发送1");
		// Reports only when the count record holds at least one key; the type adds the stored req
		// and the batch size, e.g. "N||C|7|3" for 3 ads with kid 0 and req "7".
		if (adcount != null && adcount.getNidAndType().size() > 0) {
			Context context = null;
			if (nativeAd != null)
				context = nativeAd.activityReference.get();
			String _type = "";
			if (ration.kid == 0) {
				_type = ration.nwid + "||" + ration.ciid + "|" + adcount.getReq() + "|" + adCount;
			}else{
				_type = ration.nwid + "|" + ration.kid + "|" + ration.ciid + "|" + adcount.getReq() + "|" + adCount;
			}
			adcount.setScid(extra.scid);
			new Thread(new CountReportTask(this, adcount, context, 1, _type)).start();
		}
	}

	/**
	 * 平台失败，计数
	 */
	public void countFailureReq(LannoToCount adcount) {
		// A null record, as passed when no adapter could be built, skips the report, but
		// onRequestFailure still goes on to the next ration.
		if (null != adcount) {
			LannoToLog.i("adslefee SDK", "信息流 core countReqRound 平台失败，发送请求 0");
			Context context = null;
			if (nativeAd != null)
				context = nativeAd.activityReference.get();
			adcount.setScid(extra.scid);
			new Thread(new CountReportTask(this, adcount, context, 0)).start();
		}
	}

	public LannoToCount initRibAdcount() {
		LannoToCount adcount = new LannoToCount(this.nativeAd.activityReference.get());
		adcount.setAt(nativeAd.getadslefeeConfigCenter().getAdType());
		adcount.setSid(nativeAd.getadslefeeConfigCenter().getAppid());
		adcount.setTracks(extra.tracks);
	
		// The location is read as "lat,lng", so "31.2,121.5" gives lat "31.2" and lng "121.5";
		// without a comma the coordinates stay unset.
		String loc = nativeAd.getadslefeeConfigCenter().getLatitudeAndlongitude();
		if (!TextUtils.isEmpty(loc)) {
			String[] locs = loc.split(",");
			if (locs.length > 1) {
				adcount.setLat(locs[0]);
				adcount.setLng(locs[1]);
			}
		}
		return adcount;
	}

	@Override
	public void onRequestSuccess(List<LannoToNativeAdInfo> adlist, LannoToCount adcout, LannoToRation ration) {
		LannoToLog.d("adslefee SDK", "onRequestSuccess  ");
		// The issue report is sent before the merge and counts only the ads in this batch.
		countiIssued(adcout, ration, adlist.size());
		if (nativeAdList != null) {
			for (int i = 0; i < adlist.size(); i++) {
				nativeAdList.add(adlist.get(i));
			}
		} else {
			nativeAdList = adlist;
		}
		// Example: with adCount 5, a first batch of 3 leaves 2, so startRequestAd(2, false) tries
		// the next ration; a second batch of 2 leaves 0 and the success task is posted.
		int reqAD_ = adCount - nativeAdList.size();
		LannoToLog.d("adslefee SDK", "开发者设置的数量 - 平台返回数量 ===:  " + reqAD_);
		if (reqAD_ > 0) {
			startRequestAd(reqAD_, false);
		} else {
			LannoToLog.d("adslefee SDK", "reqAD_ <= 0 , 执行开发者成功回调 adsLefeeNativeListener.onRequestNativeAdSuccess");
			if (listener != null)
				nativeAd.handler.post(new SuccessCallbackTask(this));
			requesting = true;
		}
	}

	@Override
	public void onRequestFailure(LannoToCount adCount) {
		LannoToLog.e("adslefee SDK","onRequestFailure ");
		countFailureReq(adCount);
		// When some ads are collected, only the missing number is requested, and if none are
		// missing nothing further is started here; with none collected, the full adCount is asked
		// of the next ration.
		if (nativeAdList != null && nativeAdList.size() > 0) {
			int reqAD_ = this.adCount - nativeAdList.size();
			LannoToLog.e("adslefee SDK", "onRequestFailure reqad_ :  " + reqAD_);
			if (reqAD_ > 0) {
				startRequestAd(reqAD_, false);
			}
		} else {
			startRequestAd(this.adCount, false);
		}
	}

	/**
	 * 响应点击
	 */
	@Override
	public void onClickAd(LannoToCount adcount, LannoToRation ration, String adId) {
		LannoToLog.d("adslefee SDK", "信息流 core onClickAd");
		// Flag 4 marks a click here and flag 3 marks a show in onShowSuccess, both sent through
		// countClickOrIMP.
		countClickOrIMP(adcount, ration, adId, 4);
	}

	/**
	 * 响应显示
	 */
	@Override
	public void onShowSuccess(LannoToCount adcount, LannoToRation ration, String adId) {
		LannoToLog.d("adslefee SDK", "信息流 core onShowSuccess ");
		countClickOrIMP(adcount, ration, adId, 3);
	}
}
