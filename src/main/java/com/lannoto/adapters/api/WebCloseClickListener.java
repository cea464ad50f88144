package com.lannoto.adapters.api;

import android.view.View;

/**
 * The close button of a video ad's page closes the ad as the player's close button does.
 */
class WebCloseClickListener implements View.OnClickListener {
	private final LannoToVideoAdapter adapter;

	WebCloseClickListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		new CloseClickListener(adapter).onClick(v);
	}
}
