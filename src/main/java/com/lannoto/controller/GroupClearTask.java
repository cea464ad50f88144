package com.lannoto.controller;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Takes the view of a failed request out of the banner.
 */
class GroupClearTask implements Runnable {
	private final ViewGroup group;

	GroupClearTask(LannoToBannerCore core, ViewGroup group) {
		this.group = group;
	}

	@Override
	public void run() {
		ViewParent parent = group.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(group);
		}
	}
}
