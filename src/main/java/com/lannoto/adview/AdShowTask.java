package com.lannoto.adview;

import android.view.ViewGroup;

/**
 * Puts a received banner ad on top of the banner, on its UI thread.
 */
public class AdShowTask implements Runnable {
	private final LannoToBannerView view;
	private final ViewGroup adView;
	private final int width;
	private final int height;

	/** The network type is not needed to show the ad. */
	public AdShowTask(LannoToBannerView view, ViewGroup adView, int type) {
		this(view, adView, type, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public AdShowTask(LannoToBannerView view, ViewGroup adView, int type, int width, int height) {
		this.view = view;
		this.adView = adView;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		view.pushSubView(view.currentSubView, adView, width, height);
	}
}
