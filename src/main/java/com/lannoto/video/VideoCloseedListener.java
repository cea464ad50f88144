package com.lannoto.video;

/**
 * Told when a video ad ends or is closed.
 */
public interface VideoCloseedListener {
	void onVideoEnd();

	void onVideoClosed();
}
