package com.lannoto.adapters.api;

import android.view.View;

/**
 * The video ad's close button: stops it, closes its player and tells the core it closed.
 */
class CloseClickListener implements View.OnClickListener {
	private final LannoToVideoAdapter adapter;

	CloseClickListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.videoView != null) {
			adapter.videoView.stopPlayback();
		}
		LannoToVideoAdapter.resetPlaying(adapter, false);
		if (adapter.hostActivity != null) {
			adapter.hostActivity.finish();
		}
		adapter.sendVideoCloseed();
	}
}
