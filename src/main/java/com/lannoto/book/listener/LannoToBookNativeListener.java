package com.lannoto.book.listener;

import com.lannoto.book.LannoToBookNativeAdInfo;

import java.util.List;

/**
 * What LannoToBookNative tells its host.
 */
public interface LannoToBookNativeListener {
	void onRequestNativeAdSuccess(List<LannoToBookNativeAdInfo> ads);

	/** No network had an ad. */
	void onRequestNativeAdFail(String reason);

	/** The size asked for changed while the ads were requested; they are dropped. */
	void onRequestNativeAdSizeChanged();
}
