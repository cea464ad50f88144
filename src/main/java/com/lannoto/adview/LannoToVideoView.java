package com.lannoto.adview;

import android.app.Activity;
import android.widget.VideoView;

/**
 * The view a video ad plays in.
 */
public class LannoToVideoView extends VideoView {

	public LannoToVideoView(Activity activity) {
		super(activity);
	}
}
