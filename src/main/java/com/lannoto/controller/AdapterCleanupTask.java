package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Finishes and releases an adapter that is done with, on its ad object's UI thread: a failed or
 * replaced banner's, an interstitial's or a video's.
 */
public class AdapterCleanupTask implements Runnable {
	private final WeakReference<LannoToAdapter> reference;

	/** The core that is done with the adapter is not needed to release it. */
	public AdapterCleanupTask(Object core, WeakReference<LannoToAdapter> reference) {
		this.reference = reference;
	}

	@Override
	public void run() {
		LannoToAdapter adapter = reference == null ? null : reference.get();
		if (adapter != null) {
			adapter.finish();
			adapter.clearCache();
		}
	}
}
