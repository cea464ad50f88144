package com.lannoto.adapters.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives an ad's web view the focus when it is touched, so its links and fields take the touch;
 * the touch itself goes on to the web view. Used by the banner and interstitial adapters.
 */
class WebViewTouchListener implements View.OnTouchListener {

	/** The adapter does not take part in the touch. */
	WebViewTouchListener(LannoToSuperAdapter adapter) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
			v.requestFocus();
		}
		return false;
	}
}
