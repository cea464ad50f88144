package com.lannoto.adview;

/**
 * Counts an interstitial's time down on its handler, one second a step, and closes it
 * automatically at the end unless it was closed before.
 */
class CountdownThread extends Thread {
	private final LannoToShowFullScreenDialog dialog;

	CountdownThread(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.counterNum = 0;
		dialog.handler.post(new Tick());
	}

	private class Tick implements Runnable {
		@Override
		public void run() {
			if (!dialog.closePending) {
				return;
			}
			int left = dialog.counterMillis / 1000 - dialog.counterNum;
			if (left <= 0) {
				dialog.closeDialog();
				if (dialog.adapter != null) {
					dialog.adapter.sendInterstitialCloseed(true);
				}
				return;
			}
			if (dialog.counter != null) {
				dialog.counter.setText("广告将在" + left + "秒以后关闭");
			}
			dialog.counterNum++;
			dialog.handler.postDelayed(this, 1000);
		}
	}
}
