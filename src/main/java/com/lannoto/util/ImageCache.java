package com.lannoto.util;

import android.app.Activity;

import com.lannoto.encryption.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad images kept on disk, so an ad shown again loads its image from the cache.
 */
public class ImageCache {
	/** Cache key of an image to its file. */
	static final Map<String, File> cachedImages = new HashMap<String, File>();

	private static String key(int adType, String appid, String murl, String adid) {
		return MD5.MD5Encode(adType + "|" + appid + "|" + adid + "|" + murl);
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
				try {
					dir.mkdirs();
					InputStream in = new URL(murl).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					out.close();
					in.close();
					synchronized (cachedImages) {
						cachedImages.put(key, file);
					}
				} catch (Exception e) {
					LannoToLog.w("adslefee SDK", "image cache failed: " + murl, e);
					file.delete();
				}
			}
		}).start();
	}
}
