package com.lannoto.adapters.api;

import android.media.MediaPlayer;
import android.view.View;

/**
 * At the end of a video ad: the reward is earned, the core hears that play ended, and the close
 * button shows.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final LannoToVideoAdapter adapter;

	VideoCompletionListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		LannoToVideoAdapter.markFinished(adapter, true);
		LannoToVideoAdapter.resetPlaying(adapter, false);
		adapter.sendVideoReward();
		if (adapter.getadslefeeCorePlayEndListener() != null) {
			adapter.getadslefeeCorePlayEndListener().playEnd();
		}
		if (adapter.closeButton != null) {
			adapter.closeButton.setVisibility(View.VISIBLE);
		}
	}
}
