package com.lannoto.video;

import com.lannoto.adapters.LannoToAdapter;

import java.lang.ref.WeakReference;

/**
 * Finishes and releases a video adapter that is no longer needed.
 */
class RemoveAdapterTask implements Runnable {
	private final WeakReference<LannoToAdapter> reference;

	RemoveAdapterTask(LannoToVideoCore core, WeakReference<LannoToAdapter> reference) {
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
