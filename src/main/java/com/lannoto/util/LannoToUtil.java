package com.lannoto.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannoto.controller.service.LannoToCountService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared SDK helpers: URL encoding and the receiver that reports installs of downloaded apps.
 */
public class LannoToUtil {
	/** "0" when both SDK services are declared in the manifest, else "1". */
	public static String cachedUrl = "0";

	/** Install and run tracking URLs of downloaded apps, by package, until the app is installed. */
	static final Map<String, ArrayList<String>[]> pendingInstalls = new HashMap<String, ArrayList<String>[]>();
	private static BroadcastReceiver installedReceiver;
	private static Context receiverContext;

	/** Remembers the tracking URLs to send once pkg is installed. */
	@SuppressWarnings("unchecked")
	public static void addPendingInstall(String pkg, ArrayList<String> iurl, ArrayList<String> rurl) {
		synchronized (pendingInstalls) {
			pendingInstalls.put(pkg, new ArrayList[]{iurl, rurl});
		}
	}

	/**
	 * Registers, once per application, the receiver that starts LannoToCountService with the tracking URLs of a
	 * downloaded app when that app is installed.
	 */
	public static synchronized void checkInstalledReceiver(Activity activity) {
		if (installedReceiver != null && receiverContext == activity.getApplicationContext()) {
			return;
		}
		installedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String pkg = intent.getData().getSchemeSpecificPart();
				ArrayList<String>[] urls;
				synchronized (pendingInstalls) {
					urls = pendingInstalls.remove(pkg);
				}
				if (urls == null) {
					return;
				}
				Intent count = new Intent(context, LannoToCountService.class);
				count.putExtra("pkg", pkg);
				count.putExtra("package_time", System.currentTimeMillis());
				count.putStringArrayListExtra("iurl", urls[0]);
				count.putStringArrayListExtra("rurl", urls[1]);
				context.startService(count);
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		receiverContext = activity.getApplicationContext();
		receiverContext.registerReceiver(installedReceiver, filter);
	}

	public static String encodeUrl(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
