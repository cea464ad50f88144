package com.lannoto.natives.listener;

import android.view.ViewGroup;

/**
 * What a native ad's views tell the adapter that made it.
 */
public interface LannoToNativeAdapterListener {
	boolean isAvailable();

	void onAttachAdView(ViewGroup view);

	void onClickAd(ViewGroup view);
}
