package com.lannoto.adapters.api;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.LannoToNetWorkHelper;

import java.util.List;

/**
 * Sends an ad's tracking URLs (shows, clicks), each a GET with the user's browser agent.
 */
public class ClickReportThread extends Thread {
	private final List<String> urls;
	private final String userAgent;

	/** The adapter whose ad is tracked is not needed to send the URLs. */
	public ClickReportThread(LannoToAdapter adapter, List<String> urls, String userAgent) {
		this.urls = urls;
		this.userAgent = userAgent;
	}

	@Override
	public void run() {
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			new LannoToNetWorkHelper(8000).getContentWithUa(url, userAgent);
		}
	}
}
