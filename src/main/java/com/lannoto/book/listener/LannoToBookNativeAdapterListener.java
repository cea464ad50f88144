package com.lannoto.book.listener;

import android.view.ViewGroup;

/**
 * What a book-native ad's view tells the adapter that made it.
 */
public interface LannoToBookNativeAdapterListener {
	boolean isAvailable();

	void onAttachAdView(ViewGroup view);

	void onClickAd(ViewGroup view);
}
