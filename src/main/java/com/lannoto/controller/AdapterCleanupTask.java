package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Finishes and releases the adapter of a failed request.
 */
class AdapterCleanupTask implements Runnable {
	private final WeakReference<LannoToAdapter> reference;

	AdapterCleanupTask(LannoToBannerCore core, WeakReference<LannoToAdapter> reference) {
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
