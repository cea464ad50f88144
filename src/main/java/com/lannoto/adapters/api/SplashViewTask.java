package com.lannoto.adapters.api;

/**
 * Puts the splash ad's view, still hidden, into the splash container.
 */
class SplashViewTask implements Runnable {
	private final LannoToSplashAdapter adapter;

	SplashViewTask(LannoToSplashAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.splashView.attach();
	}
}
