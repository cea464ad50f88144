/*
 * Turns the back key into the interstitial dialog's close when the key is released.
 */
package com.lannoto.adview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes an interstitial as its close button does.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	private final LannoToShowFullScreenDialog dialog;

	BackKeyListener(LannoToShowFullScreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			new CloseClickListener(dialog).onClick(null);
		}
		// Both down and up are consumed, so the dialog never handles back itself and one press
		// closes it once.
		return true;
	}
}
