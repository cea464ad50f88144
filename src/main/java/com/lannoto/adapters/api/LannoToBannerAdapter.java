/*
 * Shows an ad parsed from a config string inside a WebView. handle() resolves the activity,
 * scheduler and config center from the config interface, sets a default size and timer for
 * banners, and schedules a load task. loadAd parses the config into a bean, builds HTML from it
 * and posts it to the config handler; showWebView loads it into a hidden web view. notifyResult
 * hands one result to the core listener and, for a banner, sends impression reports and reveals
 * the view. Clicks pass through handleClick and launchTarget, which send click URLs once per
 * request and open the target by click type.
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.LannoToBannerCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LannoToBannerAdapter extends LannoToSuperAdapter {

	Activity activity;
	LannoToConfigInterface configInterface;
	LannoToConfigCenter configCenter;
	public LannoToBean bean;
	JSONObject jsonConfig;
	WebView webView;
	double bannerHeight;
	double bannerWidth;
	/**
	 * Read in handle() for banners; loadAd uses it to turn the bean's width and height into
	 * pixels.
	 */
	private double density;
	/**
	 * True from handle() until the bean's click URLs are sent, so they go out at most once per
	 * request.
	 */
	boolean clickReportPending = true;
	/**
	 * Reset to false by each loadAd; click() only reports while it is true.
	 */
	public boolean loaded = false;
	ClickHandler clickHandler;
	boolean timedOut = false;

	public LannoToBannerAdapter(LannoToConfigInterface configInterface,
			LannoToRation ration) {
		super(configInterface, ration);
	}

	/**
	 * Chooses the action by the bean's ctype; each branch counts the click first when
	 * callClickOver is set, then starts an intent on the stored activity. A null bean or an
	 * unmatched ctype does nothing.
	 */
	private void launchTarget(String url, boolean callClickOver) {
		if (bean != null && bean.getCtype() == 4) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "");// 预置的短信内容
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK",
						"lefee ad send sms error ", e);
			}
		} else if (bean != null && bean.getCtype() == 8) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setDataAndType(content_url, "video/*");

				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK",
						"lefee ad video error ", e);
			}
		} else if (bean != null && bean.getCtype() == 7) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setDataAndType(content_url, "audio/*");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK",
						"lefee ad audio error ", e);
			}
		} else if (bean != null && bean.getCtype() == 6) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// The named package is tried first; if that fails, the catch starts the same URL
				// with no package so any app that handles it can open it.
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LeFeeAdsAdapter Can't map:" + e);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}
		} else if (bean != null && bean.getCtype() == 5) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LeFeeAdsAdapter Can't mail:" + e);
			}
		} else if (bean != null && bean.getCtype() == 3) {
			if (callClickOver) {
				reportClick();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LeFeeAdsAdapter Can't tel:" + e);
			}
		} else if (bean != null && bean.getCtype() == 2) {
			if (callClickOver) {
				reportClick();
			}
			try {
				LannoToUtilTool.handleDownloadAction(0, url, "", activity,
						bean.getPkg(), bean.getInstall_list(),
						bean.getRun_list(), bean.getDown_list(), null);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK",
						"LeFeeAdsAdapter Can't download:" + e);
			}
		} else if (bean != null && bean.getCtype() == 1) {
			if (callClickOver) {
				reportClick();
			}
			try {
				// op 1 opens the SDK's own web view activity; this adapter is stored in
				// SendClickSingleton's map under its toString() key and the key goes in the
				// extras, so the activity can look the adapter up again.
				if (bean.getOp() == 1) {
					SendClickSingleton.getInstance();
					String pkgName = toString();
					Intent intent = new Intent(activity, LannoToWebView.class);
					Bundle b = new Bundle();
					b.putString("link", url);
					SendClickSingleton.getAdapterMap().put(pkgName, this);
					b.putString("sendClickSingleton", pkgName);
					intent.putExtras(b);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				// Any failure falls back to a plain view intent for the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
		}
	}

	final void notifyResult(boolean result, ViewGroup configView,
			boolean useCustomView) {
		// Stops the request timer first, then delivers at most one result: the listener is cleared
		// after use, and nothing is sent when the activity is missing or finishing.
		shoutdownTimer();
		if (activity == null) {
			return;
		}
		if (!activity.isFinishing() && adslefeeCoreListener != null) {
			if (!result) {
				adslefeeCoreListener.requestAdFail(configView);
			} else {
				// For ad type 0 a non-custom success sends impression reports when the bean lists
				// any, passes the pixel size, and only then makes the web view visible; custom
				// views and ad type 1 get the size-less callback.
				if (configCenter.getAdType() == 0) {
					if (!useCustomView) {
						if (bean != null
								&& bean.getImp_list().size() > 0) {
							new ClickReportThread(this, bean
									.getImp_list(), configCenter.getUa())
									.start();
						}
						adslefeeCoreListener.requestAdSuccess(configView,
								getRation().nwid, (int) bannerWidth, (int) bannerHeight);
						webView.setVisibility(View.VISIBLE);
					} else {
						adslefeeCoreListener.requestAdSuccess(configView,
								getRation().nwid);
					}

				} else if (configCenter.getAdType() == 1) {
					adslefeeCoreListener.requestAdSuccess(configView,
							getRation().nwid);
				}
			}
			adslefeeCoreListener = null;
		}
	}

	// creates the hidden web view and loads the ad content into it
	static void showWebView(LannoToBannerAdapter adapter, String content) {
		if (adapter.activity != null) {
			// Starts invisible and is revealed by notifyResult on success, so a failed load never
			// appears on screen.
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) adapter.bannerWidth, (int) adapter.bannerHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// Added centered at bannerWidth by bannerHeight pixels.
			adapter.configInterface.addLeFeeView(adapter.webView, params);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					// setLayerType is called through reflection with LAYER_TYPE_SOFTWARE read as a
					// field; if either lookup or the call fails, the default layer type stays.
					adapter.webView.getClass().getMethod("setLayerType", int.class, Paint.class)
							.invoke(adapter.webView, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class), null);
				} catch (Exception e) {
					// software layer not available on this device
				}
			}
			adapter.webView.setBackgroundColor(0);
			// Type 2 beans load their hurl directly and ignore content; all others load content as
			// HTML with no base URL.
			if (adapter.bean.getType() == 2) {
				adapter.webView.loadUrl(adapter.bean.getHurl());
			} else {
				adapter.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			}
			// The client and touch listener are set after the load has started.
			adapter.webView.setWebViewClient(new AdWebViewClient(adapter));
			adapter.webView.setOnTouchListener(new WebViewTouchListener(adapter));
		}
	}

	static void clearClickReportPending(LannoToBannerAdapter adapter, boolean pending) {
		adapter.clickReportPending = false;
	}

	static void sendResult(LannoToBannerAdapter adapter, boolean result, ViewGroup configView) {
		adapter.notifyResult(result, configView, false);
	}

	static void sendCustomViewResult(LannoToBannerAdapter adapter, boolean result, ViewGroup configView, boolean useCustomView) {
		adapter.notifyResult(true, configView, true);
	}

	static void markTimedOut(LannoToBannerAdapter adapter, boolean value) {
		adapter.timedOut = true;
	}

	/**
	 * Counts the click on the banner core for this ration, only for ad type 0 and only while the
	 * core reference still resolves.
	 */
	final void reportClick() {
		LannoToLog.e("adslefee SDK", "聚合点击");
		if (configCenter.getAdType() == 0) {
			if (adslefeeCoreReference != null) {
				LannoToBannerCore adCore = (LannoToBannerCore) adslefeeCoreReference
						.get();
				if (adCore != null) {
					adCore.countClick(getRation());
				}
			}
		}
	}

	public final void loadAd(String config) {
		// Cleared so click() ignores clicks until this load is marked done again.
		loaded = false;
		bean = parseAdBean(config, false);
		if (bean == null) {
			LannoToLog.e("adslefee SDK", "bean == null");
			notifyResult(false, null, false);
			return;
		}
		// Width and height come from the bean as integer strings, since parseInt throws on
		// anything else; these replace the defaults set in handle().
		bannerHeight = LannoToScreenCalc.convertToScreenPixels(
				Integer.parseInt(bean.getHeight()), density);
		bannerWidth = LannoToScreenCalc.convertToScreenPixels(
				Integer.parseInt(bean.getWidth()), density);
		// 已经获取到广告的信息
		String adcontent = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
		// adcontent starts as a meta and style prefix; type 0 replaces it whole with the bean's
		// HTML, type 1 appends image markup to it, and any other type keeps just the prefix.
		switch (bean.getType()) {
		case 0:
			// html不能为空，否则没有广告
			if (TextUtils.isEmpty(bean.getHtml())) {
				notifyResult(false, null, false);
				return;
			}
			// 添加广告内容
			adcontent = bean.getHtml();
			break;
		case 1:
			// 图片链接不能为空（否则没有广告）
			if (TextUtils.isEmpty(bean.getMurl())) {
				notifyResult(false, null, false);
				return;
			}
			// 非全屏广告，替换图片
			if (configCenter.getAdType() == 0) {
				// Only ad type 0 gets the linked image; all four values are HTML-encoded before
				// being placed in attributes.
				adcontent += String
						.format("<a href='"
								+ "%s"
								+ "'><img onerror=\"window.javaScriptInterface.lefeeImageOnError();\" onload=\"window.javaScriptInterface.lefeeImageOnload();\" width='%s' height='%s' src='%s'></img></a>",
								TextUtils.htmlEncode(String.valueOf(bean.getCurl())),
								TextUtils.htmlEncode(bean.getWidth() + ""),
								TextUtils.htmlEncode(bean.getHeight() + ""),
								TextUtils.htmlEncode(bean.getMurl()));
			}
			break;
		}
		// 添加广告
		Handler configHandler = configInterface.getHandler();
		if (configHandler == null) {
			notifyResult(false, null, false);
			LannoToLog.e("adslefee SDK",
					"lefee ad handler is null");
			return;
		}
		// The page is built by a task posted to the config handler; a missing handler fails the
		// request instead.
		configHandler.post(new LoadHtmlTask(this, adcontent));
	}

	public final void handleClick(String url) {
		if (activity == null) {
			return;
		}
		if (bean != null && bean.getClk_list().size() > 0 && clickReportPending) {
			// Sent on a separate thread, and only the first time per request, as
			// clickReportPending is then cleared.
			new ClickReportThread(this,
					bean.getClk_list(), configCenter
							.getUa()).start();
			clickReportPending = false;// 已经上报点击工作
		}
		// 如果有DL，需要在通知服务器后强制跳转到DL
		try {
			// A non-empty dl overrides the clicked URL: the click is counted first, then dl is
			// opened.
			if (bean != null && !TextUtils.isEmpty(bean.getDl())) {
				reportClick();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(bean.getDl()));
				activity.startActivity(intent);
			} else {
				launchTarget(url, true);
			}
		} catch (Exception e) {
			// If starting the deep link fails after the click was counted, the clicked URL is
			// opened with callClickOver false so the click is not counted twice.
			launchTarget(url, false);
		}
	}

	@Override
	public void clearCache() {
		super.clearCache();
		// 清理webView
		if (webView != null) {
			// Child views are removed and the view destroyed before the reference is dropped.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public LannoToRation click() {
		// Acts only once a click handler is set and the ad is loaded. The handler's s2s_clk URLs
		// are sent once, through clickPending, while its banner adapter still has a listener; the
		// aggregate click is counted either way, and null is always returned.
		if (clickHandler != null && this.loaded) {
			ClickHandler handler = this.clickHandler;
			LannoToLog.i("adslefee SDK", "竞价广告内部SDK  发送点击回调");
			if (handler.bannerAdapter.adslefeeCoreListener != null && handler.adapter != null) {
				LannoToRation ration = handler.adapter.getRation();
				if (ration != null && handler.clickPending) {
					handler.clickPending = false;
					new ClickReportThread(handler.bannerAdapter,
							parseStringList(ration.s2s_clk),
							handler.bannerAdapter.configCenter.getUa()).start();
				}
			}
			reportClick();
		}
		return null;
	}

	@Override
	public void finish() {
		
	}

	@Override
	public void handle() {
		LannoToLog.d("adslefee SDK", "LeFeeAdsAdapter API handle");
		// Each request starts with fresh flags; a missing config interface, activity reference,
		// activity, scheduler or config center ends handle() with no result and no timer.
		timedOut = false;
		configInterface = adslefeeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		activity = activityReference.get();
		if (activity == null) {
			return;
		}
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		configCenter = configInterface.getadslefeeConfigCenter();
		if (configCenter == null) {
			return;
		}

		clickReportPending = true;
		// Banners start the request timer and take a 320 by 50 size, scaled by density, before the
		// config is parsed.
		if (configCenter.getAdType() == 0) {
			startTimer();
			density = LannoToScreenCalc.getDensity(activity);
			bannerHeight = LannoToScreenCalc.convertToScreenPixels(
					50,
					density);
			bannerWidth = LannoToScreenCalc.convertToScreenPixels(
					320,
					density);
		}
		// A true return from schedule is treated as a shut-down scheduler and reported as a failed
		// request.
		if (scheduler.schedule(new ScheduledLoadTask(this), 0,
				TimeUnit.SECONDS)) {
			LannoToLog.e("adslefee SDK", "isShutdown == true");
			notifyResult(false, null, false);
			return;
		}
	}

	@Override
	public void onPageComplete() {

	}

	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Time out");
		// The timeout is reported as a failure, passing the current web view, which may still be
		// null.
		notifyResult(false, webView, false);
	}

}
