package com.lannoto.adapters.api;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cached videos newest first, so the last one is the oldest.
 */
class VideoCacheComparator implements Comparator<File> {

	VideoCacheComparator(LannoToVideoAdapter adapter) {
	}

	@Override
	public int compare(File a, File b) {
		return Long.compare(b.lastModified(), a.lastModified());
	}
}
