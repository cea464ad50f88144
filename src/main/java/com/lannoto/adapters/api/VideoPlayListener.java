/*
 * Lays out the adapter's video, progress bar and close button in its container for the hosting
 * activity, and drives the video from that activity's lifecycle. startContent only sets the cached
 * path. Playback begins once the player is prepared, which also sets the prepared flag that
 * onResume checks.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.video.LannoToVideoContentWrapper;

/**
 * What LannoToVideoActivity plays for a video ad: the cached video with its progress bar and
 * close button; a tap on the video is the ad's click.
 */
class VideoPlayListener implements LannoToVideoContentWrapper {
	private final LannoToVideoAdapter adapter;

	VideoPlayListener(LannoToVideoAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View getContentView(Activity activity) {
		RelativeLayout container = adapter.videoContainer;
		// The container is cleared first because the same views are added again each time content
		// is built, and a view can have only one parent.
		container.removeAllViews();
		RelativeLayout.LayoutParams video = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		video.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(adapter.videoView, video);
		// The bar is 4 dp tall, so at density 2.5 it is 10 pixels; the close button is a fixed 60
		// by 60 pixels.
		RelativeLayout.LayoutParams progress = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (adapter.density * 4));
		progress.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(adapter.progressBar, progress);
		RelativeLayout.LayoutParams close = new RelativeLayout.LayoutParams(60, 60);
		close.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(adapter.closeButton, close);
		adapter.videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finished tap counts as a click, and every touch is consumed so the video
				// view does not handle it.
				if (event.getAction() == MotionEvent.ACTION_UP && adapter.adBean != null) {
					adapter.onVideoClick(adapter.adBean.getCurl());
				}
				return true;
			}
		});
		return container;
	}

	@Override
	public ViewGroup.LayoutParams getContentLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void startContent(Activity activity) {
		// The close and error listeners finish this activity through hostActivity.
		adapter.hostActivity = activity;
		adapter.videoView.setVideoPath(adapter.cachePath);
		adapter.videoView.requestFocus();
	}

	@Override
	public int getScreenOrientation() {
		return adapter.horizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onPause() {
		if (adapter.videoView != null && adapter.videoView.isPlaying()) {
			adapter.videoView.pause();
		}
	}

	@Override
	public void onResume() {
		// A video that is not yet prepared, or has already finished, is not started on resume.
		if (adapter.videoView != null && adapter.prepared && !adapter.finished) {
			adapter.videoView.start();
		}
	}
}
