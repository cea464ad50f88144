package com.lannoto.adapters.api;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Starts a video ad once its file is ready, reports the show and starts the progress bar.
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
		if (adapter.closeButton != null && adapter.adBean.getDt() == 0) {
			adapter.closeButton.setVisibility(View.VISIBLE);
		}
		adapter.sendVideoShowSucceed();
		if (adapter.adBean.getImp_list().size() > 0) {
			new ClickReportThread(adapter, adapter.adBean.getImp_list(), adapter.configCenter.getUa()).start();
		}
		adapter.uiHandler.sendEmptyMessage(VideoHandler.PROGRESS);
	}
}
