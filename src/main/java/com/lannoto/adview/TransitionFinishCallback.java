package com.lannoto.adview;

import android.view.ViewGroup;

import com.animation.transition.LayoutTransitionAnimation;

/**
 * When a whole-banner transition has turned, takes the old ad out.
 */
class TransitionFinishCallback implements LayoutTransitionAnimation.FinishCallback {
	private final LannoToBannerView view;
	private final ViewGroup oldView;

	TransitionFinishCallback(LannoToBannerView view, ViewGroup oldView) {
		this.view = view;
		this.oldView = oldView;
	}

	@Override
	public void onTransitionFinish() {
		LannoToBannerView.startSubViewTimer(view, oldView);
	}
}
