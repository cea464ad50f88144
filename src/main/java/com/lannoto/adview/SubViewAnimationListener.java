package com.lannoto.adview;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When the new ad's animation ends, waits briefly and then takes the old ad out; with no old
 * view, only ends the animating state.
 */
class SubViewAnimationListener implements Animation.AnimationListener {
	private final LannoToBannerView view;
	private final ViewGroup oldView;

	SubViewAnimationListener(LannoToBannerView view, ViewGroup oldView) {
		this.view = view;
		this.oldView = oldView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A whole-banner transition has no old view here: its turn takes the old ad out.
		if (oldView == null) {
			LannoToBannerView.resetAnimating(view, false);
		} else {
			LannoToBannerView.startSubViewTimer(view, oldView);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
