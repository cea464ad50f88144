package com.lannoto.adview;

import android.content.DialogInterface;

/**
 * A cancelled interstitial dialog tells its adapter it was closed; the adapter reports only the
 * first close, so a close button or countdown that reported before is not repeated.
 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final LannoToShowFullScreenDialog dialog;

	CancelListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface d) {
		dialog.closePending = false;
		dialog.adapter.sendInterstitialCloseed(false);
	}
}
