package com.lannoto.adview;

import android.view.View;

/**
 * The interstitial's close button: asks the host whether it closes the ad, then closes it and
 * tells its adapter it was closed by hand.
 */
class CloseClickListener implements View.OnClickListener {
	private final LannoToShowFullScreenDialog dialog;

	CloseClickListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.adapter != null && !dialog.adapter.onClickCloseButton()) {
			return;
		}
		boolean pending = dialog.closePending;
		dialog.closeDialog();
		if (pending && dialog.adapter != null) {
			dialog.adapter.sendInterstitialCloseed(false);
		}
	}
}
