package com.lannoto.adview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lannoto.adapters.api.ClickReportThread;
import com.lannoto.adapters.api.LannoToSuperAdapter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.controller.listener.LannoToCoreListener;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToUtilTool;

/**
 * The own API's splash ad in the splash container. It shows the ad that LannoToSplashAdapter kept
 * in the preferences prefsName + rationKey (the image from its cache when that worked, else from
 * its URL), closes itself after the ad's dt seconds, and counts, tracks and follows a tap.
 */
public class SplashAdView extends FrameLayout {
	private final ViewGroup container;
	private final String prefs;
	private final Activity activity;
	private final LannoToCoreListener coreListener;
	private final LannoToSplashCore splashCore;
	private final int nwid;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LannoToCount count;
	private LannoToRation ration;
	private final String ua;
	private WebView webView;
	private boolean shown;
	private boolean clicked;
	private boolean closed;

	/** The ad goes into the container; the other view is not needed to show it. */
	public SplashAdView(ViewGroup container, ViewGroup customView, String prefsName, int rationKey, Activity activity,
			LannoToCoreListener coreListener, LannoToSplashCore splashCore, LannoToConfigInterface configInterface, int nwid) {
		super(activity);
		this.container = container;
		this.prefs = prefsName + rationKey;
		this.activity = activity;
		this.coreListener = coreListener;
		this.splashCore = splashCore;
		this.nwid = nwid;
		this.ua = configInterface.getadslefeeConfigCenter().getUa();
		setVisibility(INVISIBLE);
	}

	public void attach() {
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the kept ad's page into the view, still hidden. An html ad's page tells the bridge when
	 * it has loaded, which shows the ad, or failed.
	 */
	public void load(Object bridge) {
		SharedPreferences ad = activity.getSharedPreferences(prefs, 0);
		String html = ad.getString("html", "");
		if (ad.getInt("mttype", 0) == 1) {
			String murl = ad.getString("murl", "");
			String src = ad.getInt("imgstate", 1) == 0
					? "file:///data/data/" + LannoToDeviceInfo.getPackageName(activity) + "/" + LannoToUtilTool.getMd5(murl) : murl;
			html = "<body style='margin:0'><img width='100%' height='100%' src='" + src + "'/></body>";
		}
		webView = new WebView(activity);
		if (bridge != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(bridge, "javaScriptInterface");
		}
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		// The ad's taps are the splash's own, not the page's.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					click();
				}
				return true;
			}
		});
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the kept ad and sends its show tracking; its count and ration are what a tap reports. */
	public void showAd(LannoToCount count, LannoToRation ration) {
		this.count = count;
		this.ration = ration;
		SharedPreferences ad = activity.getSharedPreferences(prefs, 0);
		if (webView == null) {
			load(null);
		}
		setVisibility(VISIBLE);
		shown = true;
		track(ad, "imp_list");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				close();
			}
		}, ad.getInt("dt", 3) * 1000L);
	}

	public boolean isAdShown() {
		return shown;
	}

	/** Counts the tap and opens the ad's link: a web page in the landing page browser, else in the system. */
	void click() {
		SharedPreferences ad = activity.getSharedPreferences(prefs, 0);
		splashCore.countClick(count, ration);
		if (!clicked) {
			clicked = true;
			track(ad, "clk_list");
		}
		String curl = ad.getString("curl", "");
		if (curl.isEmpty()) {
			return;
		}
		if (ad.getInt("ctype", 1) == 2) {
			LannoToUtilTool.handleDownloadAction(0, curl, "", activity, ad.getString("pkg", ""), null, null, null, null);
		} else if (ad.getInt("op", 1) == 1) {
			// The landing page reports the splash's close, on back or its close button.
			closed = true;
			handler.removeCallbacksAndMessages(null);
			activity.startActivity(new Intent(activity, LannoToWebView.class).putExtra("link", curl).putExtra("isSplash", true));
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(curl)));
		}
	}

	/** Sends the kept tracking URLs of this list, a JSON array, as the other formats do. */
	private void track(SharedPreferences ad, String list) {
		new ClickReportThread(null, LannoToSuperAdapter.parseStringList(ad.getString(list, "")), ua).start();
	}

	/**
	 * Ends the ad: a shown ad closes the splash, one that never showed lets the splash try its
	 * next ration.
	 */
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		container.removeView(this);
		if (shown) {
			splashCore.onSplashClose();
		} else if (coreListener != null) {
			coreListener.requestAdFailSplash(this, nwid, null);
		}
	}
}
