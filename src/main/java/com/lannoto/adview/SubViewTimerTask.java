/*
 * Runs on the timer's thread and posts the removal to the banner's handler, so the view change
 * happens on that handler's thread.
 */
package com.lannoto.adview;

import android.view.ViewGroup;

import java.util.TimerTask;

/**
 * Once a banner's transition has played, takes the old ad out.
 */
class SubViewTimerTask extends TimerTask {
	private final LannoToBannerView view;
	private final ViewGroup oldView;

	SubViewTimerTask(LannoToBannerView view, ViewGroup oldView) {
		this.view = view;
		this.oldView = oldView;
	}

	@Override
	public void run() {
		view.handler.post(new Runnable() {
			@Override
			public void run() {
				// The old ad is kept if it has become the current one again.
				if (oldView != null && oldView != view.currentSubView) {
					view.removeView(oldView);
				}
				LannoToBannerView.resetAnimating(view, false);
			}
		});
	}
}
