/*
 * Sends one GET to a tracking URL on whatever thread runs it, after logging the package and
 * timestamp. The response is not read.
 */
package com.lannoto.controller.service;

import android.content.Context;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;

/**
 * Sends one install or run tracking URL of a downloaded app.
 */
public class ImpressionTask implements Runnable {
	private final String url;
	private final String pkg;
	private final long timestamp;

	public ImpressionTask(Context context, String url, String pkg, long timestamp) {
		this.url = url;
		this.pkg = pkg;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		// The timestamp appears only in this log line; it is not added to the URL.
		LannoToLog.d("adslefee SDK", "tracking " + pkg + " (" + timestamp + "): " + url);
		new LannoToNetWorkHelper(8000).getContentByGetType(url);
	}
}
