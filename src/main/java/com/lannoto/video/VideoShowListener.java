package com.lannoto.video;

/**
 * Marks the listener of a video's show; the show itself reaches the video core.
 */
public interface VideoShowListener {
}
