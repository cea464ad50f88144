/*
 * When the fade-out animation ends, the pressed-state view is set to GONE, so it no longer takes
 * layout space; the start and repeat callbacks do nothing.
 */
package com.lannoto.adview;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a toolbar button's pressed background once it has faded out.
 */
class FadeOutListener implements Animation.AnimationListener {
	private final View pressedView;

	/**
	 * The activity argument is not kept.
	 */
	FadeOutListener(LannoToWebView activity, View pressedView) {
		this.pressedView = pressedView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pressedView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
