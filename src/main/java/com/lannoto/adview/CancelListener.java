package com.lannoto.adview;

import android.content.DialogInterface;

/**
 * An interstitial dialog cancelled other than by closeDialog still tells its adapter once.
 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final LannoToShowFullScreenDialog dialog;

	CancelListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface d) {
		if (dialog.closePending) {
			dialog.closePending = false;
			dialog.adapter.sendInterstitialCloseed(false);
		}
	}
}
