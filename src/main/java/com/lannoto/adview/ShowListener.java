package com.lannoto.adview;

import android.content.DialogInterface;

/**
 * When the interstitial dialog is on screen: shows its countdown and close button, starts the
 * countdown, and lets the adapter load the ad's page.
 */
class ShowListener implements DialogInterface.OnShowListener {
	private final LannoToShowFullScreenDialog dialog;

	ShowListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface d) {
		dialog.showView();
		if (dialog.counterMillis != 0) {
			dialog.startThread();
		}
		if (dialog.adapter != null) {
			dialog.adapter.webviewLoadHtml();
		}
	}
}
