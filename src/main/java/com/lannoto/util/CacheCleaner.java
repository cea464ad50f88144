/*
 * Deletes each file in ImageCache's map, then clears the map, under the lock cacheImage also
 * takes.
 */
package com.lannoto.util;

import java.io.File;

/**
 * Empties the SDK's image cache.
 */
public class CacheCleaner {

	public static void clearCache() {
		synchronized (ImageCache.cachedImages) {
			for (File file : ImageCache.cachedImages.values()) {
				file.delete();
			}
			ImageCache.cachedImages.clear();
		}
	}
}
