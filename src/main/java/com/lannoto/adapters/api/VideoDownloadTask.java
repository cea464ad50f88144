package com.lannoto.adapters.api;

import java.io.File;

/**
 * Downloads a video ad's file into the cache (as path.tmp until it is complete), then reports the
 * ad ready, or failed, on the UI thread.
 */
class VideoDownloadTask implements Runnable {
	private final LannoToVideoAdapter adapter;
	private final String url;
	private final String path;

	VideoDownloadTask(LannoToVideoAdapter adapter, String url, String path) {
		this.adapter = adapter;
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		File temp = new File(path + ".tmp");
		final boolean cached = LannoToVideoAdapter.downloadFile(url, temp.getPath()) && temp.renameTo(new File(path));
		if (!cached) {
			temp.delete();
		}
		adapter.configInterface.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!cached) {
					adapter.sendVideoRequestResult(false);
					return;
				}
				LannoToVideoAdapter.markVideoCached(adapter, true);
				long left = adapter.adBean.getEt() == 0 ? 0 : adapter.adBean.getEt() - System.currentTimeMillis() / 1000L;
				LannoToVideoAdapter.sendCachedResult(adapter, true, left > 0 ? left * 1000 : adapter.getRation().ato);
			}
		});
	}
}
