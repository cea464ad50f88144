package com.lannoto.video;

/**
 * Told of a click on a video ad.
 */
public interface VideoClickListener {
	void onVideoClick();
}
