/*
 * Drives one request cycle for book native ads. startRequestAd_LannoToNative records the size and
 * wanted count, then startRequestAd takes platform configs from a RationManager one at a time and
 * posts each to the handler to build an adapter. Adapters report back through onRequestSuccess and
 * onRequestFailure, which gather ads in adInfoList and keep rotating until requestCount ads are
 * held or no platform remains. The canRequest flag keeps a second cycle from starting while one is
 * active and is reset when a cycle ends in delivery, failure or a rejected size. Request, fill,
 * failure, show and click counts are reported on new threads through CountReportTask.
 */
package com.lannoto.book.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.book.LannoToBookNative;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.controller.RationManager;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.CountReportTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.video.AdapterBuilder;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class LannoToBookNativeCore implements LannoToBookNativeCoreListener {

	private LannoToBookNative bookNative;
	private Activity activity;
	private LannoToConfigCenter configCenter;
	LannoToBookNativeListener listener;
	private String appId;
	/**
	 * The size last passed by the developer; configCenter holds the size of the active cycle, and
	 * the two are compared before results are delivered.
	 */
	private int width;
	private int height;
	
	private LannoToExtra extra ;
	
	/**
	 * Starts null; the first successful batch becomes the list itself, later batches are appended,
	 * and it is set back to null when the size changed.
	 */
	List<LannoToBookNativeAdInfo> adInfoList = null;

	/**
	 * Stays -1 until the first startRequestAd_LannoToNative call.
	 */
	private int requestCount = -1;
	
	/**
	 * Built anew at the start of each cycle with a fresh request id; each adapter built in the
	 * cycle records its platform key here, and the same object goes with every report.
	 */
	private LannoToCount rationCount;//各个平台广告请求量

	private RationManager rationManager;
	/**
	 * True when no cycle is active; set false when a cycle starts.
	 */
	private boolean canRequest = true;

	public LannoToBookNativeCore(LannoToBookNative bookNative, String appId,
			LannoToConfigCenter configCenter, Activity activity, LannoToBookNativeListener listener) {
		this.bookNative = bookNative;
		this.appId = appId;
		this.activity = activity;
		this.configCenter = configCenter;
		this.listener = listener;
		rationManager = new RationManager(bookNative.getadslefeeConfigCenter());
		
		extra = configCenter.adslefeeConfigDataList.getCurConfigData().getExtra();
	}
	
	/**
	 * 用指定的Adapter创建并请求广告
	 * 
	 * @param ration
	 *            广告平台配置
	 * @param adsGlobalRationIndex
	 *            总循环中的展示index
	 */
	protected final void buildAndRequestAdapter(LannoToRation ration, int adsGlobalRationIndex) {
		// 使用 ration 的副本
		LannoToRation adRation = ration.clone();

		// Key, kid and key_value are changed below on adRation, not on the ration passed in.
		LannoToAdapter adapter = AdapterBuilder.buildAdapter(bookNative, adRation, false);

		LannoToLog.d_developer("adslefee SDK", "bulidAndRequestAdapter:  "+adRation.nwnm+"  "+adRation.nwid);

		if (adapter != null) {
			
			int height = 0;
			int width = 0;
			
			int bookSize = 0;
			
			try {
				height = configCenter.getHeight();
				width = configCenter.getWidth();
				
				// Width is capped at the screen width in dp: a 1080-pixel screen at density 3.0
				// gives 360, so a requested 400 becomes 360. If the screen value cannot be parsed,
				// the requested width is kept.
				try {
					// 获取屏幕尺寸，转换dp
					String screenW = LannoToDeviceInfo
							.getScreenWidth(activity);
					int phoneW = (int) ((Integer.parseInt(screenW)) / LannoToScreenCalc
							.getDensity(activity));
					if (width > phoneW) {
						width = phoneW;
					}
				} catch (Exception e) {
					width = configCenter.getWidth();
				}

				// 宽不能小于280dp
				if (width < 280) {
					LannoToLog.e("adslefee SDK", "电子书原生广告宽度不能小于280dp");
					canRequest = true;
					return;
				}
				
				// 高不能小于100dp
				if (height < 100) {
					LannoToLog.e("adslefee SDK", "电子书原生广告高度不能小于100dp");
					canRequest = true;
					return;
				}
				
				// Height picks the size tier: 100 to 131 is small (2), 132 to 249 is medium (1),
				// 250 and above is large (0), where height is also capped at width / 1.1; e.g.
				// width 320, height 400 gives 290.9, so height becomes 290.
				if (height < 132) {// 132  提示10 ， 广告可能不会 展示
					bookSize = 2; //中数据小
				} else if (height < 250) { // 高度小于 250dp
					bookSize = 1; //中数据
				} else { // 超过中或大尺寸
					double d = width / 1.1;
					if (height > d) {
						height = (int) d;
					}
					bookSize = 0; //大 数据
				}
				
				//旧的key 的json 数据转为 新key
				if (adRation.nwid >= 300) {
					// 取json 数据中相应的s,l,m 数据拿到 kid （替换到数据库key)
					if (bookSize == 2) {
						JSONObject json = new JSONObject(adRation.key)
								.getJSONObject("s");
						adRation.kid = json.getInt("kid");
						adRation.key = json.toString();
					} else if (bookSize == 1) {
						JSONObject json = new JSONObject(adRation.key)
								.getJSONObject("m");
						adRation.kid = json.getInt("kid");
						adRation.key = json.toString();
					} else if (bookSize == 0) {
						JSONObject json = new JSONObject(adRation.key)
								.getJSONObject("l");
						adRation.kid = json.getInt("kid");
						adRation.key = json.toString();
					}
				} 
			
				adRation.key_value = bookSize;
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 放入计数集合
			if (adRation.kid == 0) { // 没有 新key
				rationCount.getNidAndType().put(adRation.nwid + "||" +  adRation.ciid, adRation.nwid + "||" +  adRation.ciid);
			} else {
				rationCount.getNidAndType().put(adRation.nwid + "|" + adRation.kid + "|" + adRation.ciid, adRation.nwid + "|" + adRation.kid + "|" + adRation.ciid);
			}
			
			LannoToLog.d_developer("adslefee SDK", String.format(
					"request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s",
					adRation.key, adRation.kid + "", adRation.nwid,adRation.nwnm));
			LannoToLog.d_developer("adslefee SDK", "电子书真实请求广告大小是 "+this.width + "  "+ this.height);
			
			// The adapter gets the capped width and adjusted height, while the later delivery
			// check compares the uncapped developer size.
			adapter.setRation(adRation);
			adapter.setRibAdcout(rationCount);
			adapter.setBookReqW(width);
			adapter.setBookReqH(height);
			adapter.setLannoToNativeCoreListener(this);
			adapter.setAppID(appId);
			adapter.handle(adsGlobalRationIndex);
			
		} else {// adapter为空
			LannoToLog.d_developer("adslefee SDK", "Request Adapter is null");

			// 开始下一次循环
			this.onRequestFailure(null, null);
		}
	}

	/**
	 * 广告点击 、展现次数
	 * @param rationCount
	 * @param ration
	 * @param adId
	 * @param type
	 */
	public void countClickOrIMP(final LannoToCount rationCount, final LannoToRation ration, final String adId,final int type) {
		
		  Context context = null;
		  if(bookNative!=null){
		   context = bookNative.activityReference.get();
		  }
		  
		  // The request-key shape with the ad id appended; type 3 is reported for shows and type 4
		  // for clicks by the callbacks below. The context is null if the activity is no longer
		  // reachable.
		  String nidTypeAdid;
		  if (ration.kid == 0) { // 旧 key
			  nidTypeAdid = ration.nwid + "||" + ration.ciid +"|"+adId;
		  } else {
		   nidTypeAdid = ration.nwid + "|" + ration.kid+"|"+ration.ciid +"|"+adId;
		  }
		
		  new Thread(new CountReportTask(this, rationCount, context, type, nidTypeAdid)).start();
	}
	
	/**
	 * 平台请求失败次数
	 * @param rationCount
	 */
	public void countFailureReq(final LannoToCount rationCount) {
		// Type 0 report without an ad key, sent when rotation ends with no ads collected.
		if (rationCount != null) {
			LannoToLog.i("adslefee SDK","电子书原生广告 core countReqRound 平台失败，发送请求 0"    );
			Context context = null;
			  if(bookNative!=null){
			   context = bookNative.activityReference.get();
			  }
			rationCount.setScid(extra.scid);
			new Thread(new CountReportTask(this, rationCount, context, 0) ).start();
		}
	}
	
	/**
	 * 平台请求成功次数
	 * @param rationCount
	 * @param ration
	 */
	public void countiIssued(final LannoToCount rationCount,final LannoToRation ration) {
		LannoToLog.i("adslefee SDK","电子书原生广告 core countiIssued 平台成功，发送1");
		//获取次数集合
		if (rationCount != null) {
			LinkedHashMap<String,String> rationWeights = rationCount.getNidAndType();
			// Sent only if at least one platform key was recorded this cycle; type 1 carries the
			// key and ad id of the ration that filled.
			if(rationWeights.size()>0){
				//整理json数据
				Context context = null;
				  if(bookNative!=null){
				   context = bookNative.activityReference.get();
				  }
				  String nidTypeAdid;
				  if (ration.kid == 0) { // 旧kid
					  nidTypeAdid = ration.nwid + "||" + ration.ciid +"|"+ration.adid;
				  } else {
					  nidTypeAdid  = ration.nwid + "|" + ration.kid+"|"+ration.ciid +"|"+ration.adid;
				  }

				rationCount.setScid(extra.scid);
				final String finalNidTypeAdid = nidTypeAdid;
				final Context finalContext = context;
				new Thread(new CountReportTask(this, rationCount,
						finalContext, 1,finalNidTypeAdid)).start();
			}
		}
	}

	/**
	 * 初始化 集合计数
	 */
	public LannoToCount initRibAdcount(){
		
		LannoToCount ribAdcount = new LannoToCount(bookNative.activityReference.get());
		ribAdcount.setAt(bookNative.getadslefeeConfigCenter().getAdType());
		ribAdcount.setSid(bookNative.getadslefeeConfigCenter().getAppid());
		ribAdcount.setTracks(extra.tracks);
		
		String latitudeAndlongitude = bookNative.getadslefeeConfigCenter()
				.getLatitudeAndlongitude();

		// The location string is split on the comma: "31.2,121.5" sets lat 31.2 and lng 121.5,
		// while an empty string or one without a comma leaves both unset.
		if (!TextUtils.isEmpty(latitudeAndlongitude)) {
			String[] str_array = latitudeAndlongitude.split(",");
			if(str_array.length>1){
				ribAdcount.setLat(str_array[0]);
				ribAdcount.setLng(str_array[1]);
			}
		}
		return ribAdcount;
	}
	
	@Override
	public void onRequestSuccess(List<LannoToBookNativeAdInfo> adInfos,final LannoToCount rationCount,LannoToRation ration) {
		
		LannoToLog.d("adslefee SDK", "onRequestSuccess  ");
		countiIssued(rationCount,ration);
		
		// The batch is appended to ads already held; the first batch becomes the list object
		// itself.
		if (adInfoList != null) {
			for (int i = 0; i < adInfos.size(); i++) {
				adInfoList.add(adInfos.get(i));
			}
		} else {
			adInfoList = adInfos;
		}
		
		// 总共请求数量 - 平台返回数量 
		int reqAD_ = requestCount - adInfoList.size();
		
		LannoToLog.d("adslefee SDK", "开发者设置的数量 - 平台返回数量 ===:  "+reqAD_);
		
		// Wanting 3 and holding 2 after this batch gives 1, so one more ad is requested from the
		// next platform with isFirstRequet false.
		if (reqAD_ > 0) {
			startRequestAd(reqAD_, false);
		} else {
			LannoToLog.d("adslefee SDK", "reqAD_ <= 0 , 执行开发者成功回调 adsLefeeNativeListener.onRequestNativeAdSuccess");
			if(listener!=null) {
				
				
				LannoToLog.e("adslefee SDK", "广告请求返回w == " + configCenter.getWidth() + " h ==  " + configCenter.getHeight());
				LannoToLog.e("adslefee SDK", "开发者比对w == " + width + " h == " +  height );
				// Delivery happens only when the developer's latest size still equals the size
				// this cycle started with; otherwise the collected ads are dropped and a
				// size-changed callback is posted.
				if (width == configCenter.getWidth() && height == configCenter.getHeight()) {
					
					bookNative.handler.post(new RequestSuccessRunnable(this));
				} else {
					// 清空本次数据源
					adInfoList.clear();
					adInfoList = null;
					bookNative.handler.post(new RequestSizeChangedRunnable(this));
				}
			}
			
			// Resetting here lets the next load start a new cycle.
			canRequest = true;
		}
	}
	
	@Override
	public void onRequestFailure(final LannoToCount rationCount,LannoToRation ration) {
		LannoToLog.e("adslefee SDK", "onRequestFailure ");
		// With ads already held, rotation continues only for the shortfall, and nothing more is
		// done here when it is zero or less; with none held, the full requestCount is asked of the
		// next platform.
		if (adInfoList != null && adInfoList.size() > 0) {
			
			// 总共请求数量 - 平台返回数量
			int reqAD_ = requestCount - adInfoList.size();
			LannoToLog.e("adslefee SDK", "onRequestFailure reqad_ :  "+ reqAD_);
			if (reqAD_ > 0) {
				startRequestAd(reqAD_, false); // 继续请求
			}
		} else {
			
			// 重新请求 requestCount 个广告
			startRequestAd(requestCount, false);
		}
	}

	
	@Override
	public void onShowSuccess(final LannoToCount rationCount,LannoToRation ration,String adId) {
		
		LannoToLog.d("adslefee SDK", "电子书原生广告 core onShowSuccess "  );
		countClickOrIMP(rationCount,ration,adId,3);
	}
	
	@Override
	public void onClickAd(final LannoToCount rationCount,LannoToRation ration,String adId) {
		
		LannoToLog.d("adslefee SDK", "电子书原生广告 core onClickAd"  );
		countClickOrIMP(rationCount,ration,adId,4);
	}
	
	/**
	 * 获取下一个广告并开始请求广告
	 * @param reqAD_ 
	 * @param isFirstRequet 
	 */
	public void startRequestAd(int reqAD_, boolean isFirstRequet) {

		LannoToLog.d("adslefee SDK", "startRotate"  );

		if (rationManager == null) {
			LannoToLog.e("adslefee SDK", "startRotate core rationManager is null");
			return;
		}
		
		LannoToRation ration = null;

		// A zero weight total ends the cycle at once with a failure callback, before a first
		// request creates its counting object.
		if (!rationManager.isWeightValid()) {
			LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			// The cycle ends here, so a later load is accepted.
			canRequest = true;
			bookNative.handler.post(new RequestFailedRunnable(this));
			return;
		}
		
		// A first request reloads the manager's rations from the config and starts a new counting
		// object whose request id joins the app id, the id from getIDByMAC and the current
		// milliseconds.
		if (isFirstRequet) {
			// 初始化rotationManager
			rationManager.refreshRations(bookNative.configCenter);
			
			String uuid = configCenter.getAppid() + LannoToDeviceInfo.getIDByMAC(bookNative.getActivityReference().get()) + System.currentTimeMillis();
	        
	        if (rationCount != null) {
	        	rationCount = null;
	        }
	        
	        rationCount = initRibAdcount();
	        rationCount.setRid(uuid);
		}
		
		try {
			// 获取下一个广告平台
			ration = rationManager.getNextRation(isFirstRequet);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "getNextRation err:"+ e);
		}

		if (ration != null) {
			
			// Adapter building is posted to the handler instead of running on the calling thread.
			bookNative.handler.post(new RequestAdapterRunnable(this, ration, reqAD_, isFirstRequet));
		} else {
			LannoToLog.d("adslefee SDK", "startRequestAd ration is null");
			// Rotation exhausted: partial results go through the same size check as in
			// onRequestSuccess; with nothing held, a failure is counted and reported.
			if (adInfoList != null&& adInfoList.size() > 0) {
				if (listener != null) {
					
					LannoToLog.e("adslefee SDK", "广告请求返回w == " + configCenter.getWidth() + " h ==  " + configCenter.getHeight());
					LannoToLog.e("adslefee SDK", "开发者比对w == " + width + " h == " +  height );
					if (width == configCenter.getWidth() && height == configCenter.getHeight()) {
						
						bookNative.handler.post(new RequestSuccessRunnable(this));
					} else {
						// 清空本次数据源
						adInfoList.clear();
						adInfoList = null;
						bookNative.handler.post(new RequestSizeChangedRunnable(this));
					}
				}
			} else {
				 //平台失败
            	countFailureReq(rationCount);
				// 全部平台都请求失败
				bookNative.handler.post(new RequestFailedRunnable(this));
			}
			
			canRequest = true;
		}
	
	}
	
	/**
	 * 开发者调用，广告请求
	 * @param adsAdCount
	 * @param lannoToBookNativeWidth
	 * @param lannoToBookNativeHeight
	 */
	public void startRequestAd_LannoToNative(int adsAdCount, int lannoToBookNativeWidth,
			int lannoToBookNativeHeight) {
		
		// Written even when the call is rejected, so a load with a new size during an active cycle
		// turns that cycle's outcome into a size-changed callback.
		width = lannoToBookNativeWidth;
		height = lannoToBookNativeHeight;
		
		if (canRequest) {
			
			canRequest = false;
			
			configCenter.setWidth(lannoToBookNativeWidth);
			configCenter.setHeight(lannoToBookNativeHeight);
			
			// The target for the whole cycle; each continuation passes only the shortfall against
			// it.
			requestCount = adsAdCount;
			startRequestAd(adsAdCount, true);
			
		} else {
			LannoToLog.w("adslefee SDK", "Is in the request, can not be repeated calls");
		}
	}
}
