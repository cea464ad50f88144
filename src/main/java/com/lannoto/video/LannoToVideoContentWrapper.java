package com.lannoto.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * What LannoToVideoActivity plays: its view, how to start it and its orientation.
 */
public interface LannoToVideoContentWrapper {
	View getContentView(Activity activity);

	ViewGroup.LayoutParams getContentLayoutParams();

	void startContent(Activity activity);

	int getScreenOrientation();

	void onPause();

	void onResume();
}
