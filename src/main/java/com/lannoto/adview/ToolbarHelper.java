/*
 * Each call to show builds a new one-entry pop-up. Tapping the entry dismisses the pop-up and
 * opens the system share chooser with the link as plain text. The popup field holds the latest
 * pop-up so that dismiss and the guard in show can reach it.
 */
package com.lannoto.adview;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The landing page browser's share menu: a pop-up above the toolbar whose one entry shares the
 * link.
 */
class ToolbarHelper {
	private final LannoToWebView activity;
	private PopupWindow popup;

	ToolbarHelper(LannoToWebView activity) {
		this.activity = activity;
	}

	void show(LinearLayout toolbar, final String link) {
		// Nothing happens without a toolbar or while a pop-up is showing, so repeated taps don't
		// stack pop-ups.
		if (toolbar == null || (popup != null && popup.isShowing())) {
			return;
		}
		TextView share = new TextView(activity);
		share.setText("分享链接");
		share.setTextColor(Color.WHITE);
		share.setBackgroundColor(Color.DKGRAY);
		share.setPadding(24, 24, 24, 24);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
				activity.startActivity(Intent.createChooser(send, null));
			}
		});
		popup = new PopupWindow(share, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Bottom-right gravity with a y offset of the toolbar's height lifts the pop-up to sit
		// just above the toolbar.
		popup.showAtLocation(toolbar, Gravity.BOTTOM | Gravity.RIGHT, 0, toolbar.getHeight());
	}

	void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
