/*
 * Loads the close icon from the classpath into the banner view, then adds its activity to the list
 * shared by all banner views, held by weak references.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.lannoto.util.LannoToLog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the banner's close icon and records its activity among those showing banners.
 */
class BannerStartupRunnable implements Runnable {
	private final LannoToBannerView view;
	private final Activity activity;

	BannerStartupRunnable(LannoToBannerView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InputStream in = getClass().getResourceAsStream("/com/lannoto/assets/mg_fullad_close.png");
			view.closeIcon = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			// A missing resource or a failed decode is only logged, and closeIcon keeps its
			// earlier value.
			LannoToLog.e("adslefee SDK", "banner close icon not loaded", e);
		}
		// Locking the class makes creating and appending to the shared list one step across
		// banners; an activity started twice is listed twice.
		synchronized (LannoToBannerView.class) {
			if (LannoToBannerView.list_activity == null) {
				LannoToBannerView.list_activity = new ArrayList<WeakReference<Activity>>();
			}
			LannoToBannerView.list_activity.add(new WeakReference<Activity>(activity));
		}
	}
}
