package com.lannoto.adapters.api;

import android.media.MediaPlayer;

/**
 * Starts a video ad once its file is ready, reports the show, starts the progress bar and times
 * the close button.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private final LannoToVideoAdapter adapter;

	VideoPreparedListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		adapter.prepared = true;
		adapter.videoView.start();
		// The close button shows dt milliseconds into playback; with dt 0, at the end.
		if (adapter.adBean.getDt() > 0) {
			adapter.uiHandler.sendEmptyMessageDelayed(VideoHandler.SHOW_CLOSE, adapter.adBean.getDt());
		}
		adapter.sendVideoShowSucceed();
		if (adapter.adBean.getImp_list().size() > 0) {
			new ClickReportThread(adapter, adapter.adBean.getImp_list(), adapter.configCenter.getUa()).start();
		}
		adapter.uiHandler.sendEmptyMessage(VideoHandler.PROGRESS);
	}
}
