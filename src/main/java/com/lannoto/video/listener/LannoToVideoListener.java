package com.lannoto.video.listener;

/**
 * What a video ad tells its host.
 */
public interface LannoToVideoListener {
	void onVideoReady();

	void onVideoShowSuccess();

	void onVideoReward(String reward);

	void onVideoClick(String url);

	void onVideoClose();

	void onVideoFail();
}
