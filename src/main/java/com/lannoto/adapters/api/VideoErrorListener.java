package com.lannoto.adapters.api;

import android.media.MediaPlayer;

/**
 * A video ad that cannot play ends: its player closes and the core hears of the error.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final LannoToVideoAdapter adapter;

	VideoErrorListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		LannoToVideoAdapter.markCancelled(adapter, true);
		LannoToVideoAdapter.resetPlaying(adapter, false);
		if (adapter.hostActivity != null) {
			adapter.hostActivity.finish();
		}
		if (adapter.getadslefeeCorePlayEndListener() != null) {
			adapter.getadslefeeCorePlayEndListener().ErrorPlayEnd(adapter.getRation().nwid, adapter.getRibAdcout());
		}
		return true;
	}
}
