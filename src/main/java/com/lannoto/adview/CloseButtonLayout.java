package com.lannoto.adview;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Holds the banner's close button at the top right of an ad whose size is not known yet.
 */
class CloseButtonLayout extends RelativeLayout {

	/** The new ad and the banner are where the button goes; the layout itself does not need them. */
	CloseButtonLayout(LannoToBannerView view, Activity activity, ViewGroup newView, RelativeLayout superview, Activity context) {
		super(activity);
		if (view.closeButton == null) {
			view.closeButton = new Button(activity);
			view.closeButton.setBackgroundDrawable(view.closeIcon);
		} else {
			ViewParent parent = view.closeButton.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view.closeButton);
			}
		}
		int size = (int) (18 * activity.getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(ALIGN_PARENT_RIGHT, TRUE);
		addView(view.closeButton, params);
	}
}
