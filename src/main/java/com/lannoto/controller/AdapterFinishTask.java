package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Finishes an adapter whose ad is replaced and, with clear, releases it.
 */
class AdapterFinishTask implements Runnable {
	private final WeakReference<LannoToAdapter> reference;
	private final boolean clear;

	AdapterFinishTask(LannoToBannerCore core, WeakReference<LannoToAdapter> reference, boolean clear) {
		this.reference = reference;
		this.clear = clear;
	}

	@Override
	public void run() {
		LannoToAdapter adapter = reference.get();
		if (adapter != null) {
			adapter.finish();
			if (clear) {
				adapter.clearCache();
			}
		}
	}
}
