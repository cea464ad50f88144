package com.lannoto.controller.listener;

import android.view.ViewGroup;

import com.lannoto.controller.count.LannoToCount;

/**
 * What an adapter tells its core about its request and its play.
 */
public interface LannoToCoreListener {
	void requestAdSuccess(ViewGroup adView, int networkType);

	void requestAdSuccess(ViewGroup adView, int networkType, int width, int height);

	void requestAdFail(ViewGroup adView);

	void requestAdFailSplash(ViewGroup adView, int networkType, LannoToCount count);

	void playEnd();

	void ErrorPlayEnd(int networkType, LannoToCount count);
}
