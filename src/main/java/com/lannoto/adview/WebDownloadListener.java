package com.lannoto.adview;

import android.webkit.DownloadListener;

import com.lannoto.adapters.api.LannoToSuperAdapter;
import com.lannoto.util.LannoToUtilTool;

/**
 * A download started from the landing page goes to the SDK's downloader with the ad's tracking
 * lists.
 */
class WebDownloadListener implements DownloadListener {
	private final LannoToWebView activity;

	WebDownloadListener(LannoToWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		LannoToUtilTool.handleDownloadAction(activity.promptInstall, url, activity.title, activity, activity.packageName,
				LannoToSuperAdapter.parseStringList(activity.imageUrl), LannoToSuperAdapter.parseStringList(activity.redirectUrl),
				LannoToSuperAdapter.parseStringList(activity.downloadUrl), null);
	}
}
