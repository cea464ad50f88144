package com.lannoto.adview;

import android.view.MotionEvent;
import android.view.View;

import com.lannoto.splash.LannoToSplash;

/**
 * The landing page browser's toolbar: a press shows the button pressed, its release acts by the
 * button's id: 1 back, 2 forward, 6 refresh (stop while loading), 4 share, 5 close (a splash's
 * landing page reports the splash's close, as back does).
 */
class ToolbarTouchListener implements View.OnTouchListener {
	private final LannoToWebView activity;

	ToolbarTouchListener(LannoToWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.showPressedBackground(id);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.hidePressedBackground(id);
			switch (id) {
				case 1:
					if (activity.webView.canGoBack()) activity.webView.goBack();
					break;
				case 2:
					if (activity.webView.canGoForward()) activity.webView.goForward();
					break;
				case 6:
					if (Integer.valueOf(6).equals(v.getTag())) {
						activity.webView.stopLoading();
						activity.showLoadFinished();
					} else {
						activity.webView.reload();
					}
					break;
				case 4:
					activity.showShareMenu();
					break;
				case 5:
					if (LannoToSplash.listener != null && activity.isSplash) {
						LannoToSplash.listener.onSplashClose();
					}
					activity.finish();
					break;
				default:
					break;
			}
		}
		return true;
	}
}
