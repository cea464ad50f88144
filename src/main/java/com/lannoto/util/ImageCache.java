package com.lannoto.util;

import android.app.Activity;

import com.lannoto.adapters.api.LannoToVideoAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad images kept on disk, so an ad shown again loads its image from the cache.
 */
public class ImageCache {
	/** Cache key of an image to its file. */
	static final Map<String, File> cachedImages = new HashMap<String, File>();

	private static String key(int adType, String appid, String murl, String adid) {
		return LannoToUtilTool.getMd5(adType + "|" + appid + "|" + adid + "|" + murl);
	}

	/** @return the file URL of the cached image, or null when it is not cached */
	public static String getCachedImagePath(int adType, String appid, String murl, String adid) {
		synchronized (cachedImages) {
			File file = cachedImages.get(key(adType, appid, murl, adid));
			return file != null && file.exists() ? "file://" + file.getAbsolutePath() : null;
		}
	}

	/** Downloads the image in the background into the app's cache folder. */
	public static void cacheImage(Activity activity, final int adType, final String appid, final String murl, final String adid) {
		final File dir = new File(activity.getCacheDir(), "lannoto_image");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = key(adType, appid, murl, adid);
				File file = new File(dir, key);
				dir.mkdirs();
				if (LannoToVideoAdapter.downloadFile(murl, file.getPath())) {
					synchronized (cachedImages) {
						cachedImages.put(key, file);
					}
				} else {
					LannoToLog.w("adslefee SDK", "image cache failed: " + murl);
					file.delete();
				}
			}
		}).start();
	}
}
