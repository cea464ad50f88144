package com.lannoto.video;

/**
 * Told when a video ad has earned its reward.
 */
public interface VideoRewardListener {
	void onVideoReward();
}
