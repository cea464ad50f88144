/*
 * Fetches one ad for a host activity, builds HTML for it and shows it in a WebView, then turns
 * taps on the ad into click reports and an intent chosen by the ad's click type. handle() is the
 * entry point: it gathers the config interface, activity, scheduler and config center, starts the
 * timer and schedules an AdRequestRunnable. loadAd() parses the bean, builds HTML by ad type and
 * posts a CreateWebViewRunnable to the config's handler. notifyRequestResult() stops the timer and
 * tells the listener once per flag. handleClick() sends tracking URLs once, then opens the
 * download link or dispatches through openLink().
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.TaskScheduler;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LannoToBookAdapter extends LannoToSuperAdapter {
	WebView webView;
	int width;
	int height;
	JSONObject jsonObject;
	LannoToCount count;
	LannoToBean bean;
	/**
	 * Pixels per density unit, set in handle(); loadAd() divides image sizes by it, so handle()
	 * must run first.
	 */
	private double density;
	Activity activity;
	LannoToConfigCenter configCenter;
	LannoToConfigInterface configInterface;

	public LannoToBookAdapter(LannoToConfigInterface adslefeeConfigInterface,
			LannoToRation ration) {
		super(adslefeeConfigInterface, ration);

	}

	/**
	 * Cleared on each handle() and set by requestTimeOut().
	 */
	public boolean timedOut = false;

	/**
	 * Guards the ClickReportThread so tracking URLs go out at most once per adapter; nothing shown
	 * resets it.
	 */
	private boolean clickReportPending = true; 
	/**
	 * Guards the click count in reportClick(); it is cleared only after sendonClickAd returns.
	 */
	private boolean clickCountPending = true; 
	/**
	 * If sendonClickAd throws, the exception is swallowed before the flag is cleared, so a later
	 * call tries the count again.
	 */
	final void reportClick(){
		try {
			if(clickCountPending){
				// 点击数量的统计
				if(bean!=null){
					sendonClickAd(count, getRation(), bean.getAdid());
				}else{
					sendonClickAd(count, getRation(), "");
				}
				
				clickCountPending = false;
			}
		} catch (Exception e) {

			
		}
	}

	void createWebView(String html) {
		if (activity == null) {
			return;
		}
		// Requires bean to be set, and its height and width strings must be numeric or
		// Integer.parseInt throws.
		height = Integer.parseInt(bean.getHeight());
		width = Integer.parseInt(bean.getWidth());
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// setLayerType is found by reflection, so a missing method or field just leaves the
		// default layer type. Below API 11 the call is skipped entirely.
		if (Build.VERSION.SDK_INT >= 11) {
			// 通过反射使用软件渲染
			try {
				webView.getClass().getMethod("setLayerType", int.class, Paint.class)
						.invoke(webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
			} catch (Exception e) {
			}
		}
		// A colour of 0 is fully transparent.
		webView.setBackgroundColor(0);
		webView.setWebViewClient(new AdWebViewClient(this));
		// Type 2 loads the bean's own URL and ignores the HTML. Other types render the HTML with
		// no base URL.
		if (bean.getType() == 2) {
			webView.loadUrl(bean.getHurl());
		} else {
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
		// Taps are intercepted only when the ad has a click URL.
		if (bean != null && !TextUtils.isEmpty(bean.getCurl())) {
			webView.setOnTouchListener(new WebViewTouchListener(this));
		}
	}

	/**
	 * Branches on the bean's click type. With isReport true, the click is counted before the
	 * activity starts. A null bean or an unmatched type does nothing.
	 */
	private void openLink(String link, boolean isReport) {
		
		//发送短信
		if (bean != null
				&& bean.getCtype() == 4) {
			if(isReport)reportClick();
			try {
				Uri smsUri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
				it.putExtra("sms_body", "");
				activity.startActivity(it);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
			}
		}else if (bean != null
				&& bean.getCtype() == 8) {
			if(isReport)reportClick();
			try {
				// 视频
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse(link);
				intent.setDataAndType(uri, "video/*");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
			}
		} else if (bean != null
				&& bean.getCtype() == 7) {
			if(isReport)reportClick();
			try {
				// 音频
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse(link);
				intent.setDataAndType(uri, "audio/*");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
			}
		} else if (bean != null
				&& bean.getCtype() == 6) {
			// 浏览器
			if(isReport)reportClick();
			try {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse(link);
				intent.setData(uri);
				// If no com.android.browser package exists, startActivity throws and the catch
				// retries without a package, letting the system choose.
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) { 
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:" + e);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.parse(link);
				intent.setData(uri);
				activity.startActivity(intent);
			}
			
		} else if (bean != null
				&& bean.getCtype() == 5) {
			if(isReport)reportClick();
			try {
				// 发邮件
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(link));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
			}
			
		} else if (bean != null
				&& bean.getCtype() == 3) {
			if(isReport) reportClick();
			try {
				// 电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:" + e);
			}

		} else if (bean != null
				&& bean.getCtype() == 2) {
			if(isReport) reportClick();
			try {
				// 下载
				LannoToUtilTool.handleDownloadAction(
						0, link, "", activity,
						bean.getPkg(), bean.getInstall_list(),
						bean.getRun_list(), bean.getDown_list(), null);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);
			}

		} else if(bean != null
				&& bean.getCtype() == 1){
			if(isReport)reportClick();
			try {
				// Op 1 opens the in-app LannoToWebView. This adapter is stored in
				// SendClickSingleton's map under its toString() key, and that key is passed as the
				// sendClickSingleton extra.
				if(bean.getOp() == 1){
					SendClickSingleton.getInstance();
					String rstr = toString();
					Intent intent = new Intent(activity, LannoToWebView.class);
					Bundle bundle =new Bundle();
					bundle.putString("link",link);
					SendClickSingleton.getAdapterMap().put(rstr, this);
					bundle.putString("sendClickSingleton",rstr);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					// An explicit browser component. If it is absent, the catch below falls back
					// to a plain ACTION_VIEW.
					intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				activity.startActivity(intent);
			}
		}
	}

	
	public final void loadAd(String url) {

		// A null bean reports failure with the count. The empty-content cases below report with a
		// null count instead.
		bean = parseAdBean(url, false);
		if (bean == null) {
			notifyRequestResult(false, count);
			return;
		}
		
		/**
		 * 根据不同的类型填充不同的html
		 */
		String html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
		switch (bean.getType()) {
		case 0:
			// 如果是HTML类型的广告,直接使用html文本
			if (TextUtils.isEmpty(bean.getHtml())) {
				notifyRequestResult(false, null);
				return;
			} else {
				html = bean.getHtml();
			}

			break;
		case 1:
			// 如果是图片类型的广告,去填写图片需要的html
			if (TextUtils.isEmpty(bean.getMurl())) {
				notifyRequestResult(false, null);
				return;
			}
			// 图片的宽和高是需要除以屏幕密度的
			int picHeight = (int) (Integer.parseInt(bean.getHeight()) / density);
			int picWidth = (int) (Integer.parseInt(bean.getWidth()) / density);
			html += String
					.format("<a href='%s'><img  width='%s' height='%s' src='%s'></img></a>",
							bean.getCurl(), picWidth, picHeight, bean.getMurl());
			break;
		default:
			break;
		}
		
        // The web view is built on the handler's thread. Without a handler the request fails.
        Handler handler = configInterface.getHandler();
        if (handler == null) {
		    notifyRequestResult(false, null);
		    LannoToLog.e("adslefee SDK", "lefee ad handler is null");
            return;
        }
        handler.post(new CreateWebViewRunnable(this, html));
	}
	/**
	 * The timer is stopped first, even if the activity is gone or finishing.
	 */
	public final void notifyRequestResult(boolean success, LannoToCount c) {
		shoutdownTimer();

		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		
        // Only the first result is passed on, because the flag is cleared here. A timeout after
        // success, or a success after timeout, is only logged.
        if (lannoToNativeCoreListener != null && isSendRequstSuccessOrFailure) {
			if (!success) {
				lannoToNativeCoreListener.onRequestFailure(c, getRation());
			} else {
				lannoToNativeCoreListener.onRequestSuccess(info_list, c, getRation());
			}
			isSendRequstSuccessOrFailure = false;
		}else{
			LannoToLog.e("adslefee SDK", "Do not send,isSendRequstSuccessOrFailure is "+isSendRequstSuccessOrFailure);
		}
	
	}

	
	public final void handleClick(String clickReturn) {
		if (activity == null) {
			return;
		}
		
		/**
		 * 进行点击数据的发送
		 */
		if (bean != null && bean.getClk_list().size() > 0 && clickReportPending) {
			// The thread receives the tracking list and the config center's user agent.
			new ClickReportThread(this, bean.getClk_list(), configCenter.getUa()).start();
			clickReportPending = false;
		}

		
		/**
		 * 这里优先处理dl，如果dl存在，尝试直接进行下载，如果不能处理，就不统计，按原来处理
		 */
		try {
			// A null bean throws here and lands in the catch, where openLink() then matches no
			// branch.
			if(!TextUtils.isEmpty(bean.getDl())){
				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse(bean.getDl()));
				// The click is counted only after the launch succeeds. A failed launch falls
				// through to openLink() without counting.
				activity.startActivity(it);
				reportClick();
			}else{
				openLink(clickReturn, true);
			}
		} catch (Exception e) {
			// isReport is false, so this fallback path never counts the click.
			openLink(clickReturn, false);
		}
	}

	@Override
	public void handle(int format) {
		LannoToLog.d("adslefee SDK", "LannoToNativeAdapter API handle "+ format);
		timedOut = false;

		
		// 拿引用
        configInterface = adslefeeConfigInterfaceReference
                .get();
        if(configInterface == null)
        {
            return;
        }
        WeakReference<Activity> rActivity = configInterface.getActivityReference();
        if(rActivity == null)
        {
            return;
        }
        activity = rActivity.get();
        if(activity == null)
        {
            return;
        }
        TaskScheduler scheduler = configInterface.getScheduler();
        if(scheduler == null)
        {
            return;
        }
        
        configCenter = configInterface.getadslefeeConfigCenter();
        if(configCenter == null)
        {
            return;
        }
        
        
        // This count object is passed to every later success or failure report.
        count = getRibAdcout();
        // 屏幕密度，用来调整图片大小
        density = LannoToScreenCalc.getDensity(activity);
        // 开始计时
        startTimer();
        
        // 请求动作，放到线程池里
		boolean isShutdown = scheduler.schedule(new AdRequestRunnable(this),0, TimeUnit.SECONDS);
		// A true result from schedule is treated as failure and reported at once.
		if(isShutdown){
			LannoToLog.e("adslefee SDK", "isShutdown == true");
			notifyRequestResult(false, count);
		}
	}
	
	

	@Override
	public void clearCache() {

	}

	@Override
	public void finish() {
	}

	
	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "LannoToNativeAdapter Time out");
		timedOut = true;
		notifyRequestResult(false, count);
	}
	
	
	
	@Override
	public LannoToRation click() {
		return null;
	}
	
	@Override
	public void onPageComplete() {
	}
}
