package com.lannoto.adview;

import android.app.Activity;
import android.app.Dialog;

/**
 * The full-screen dialog that shows an interstitial ad.
 */
class FullScreenDialog extends Dialog {

	FullScreenDialog(LannoToShowFullScreenDialog owner, Activity activity, int theme) {
		super(activity, theme);
	}
}
