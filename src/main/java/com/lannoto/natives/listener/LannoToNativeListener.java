package com.lannoto.natives.listener;

import com.lannoto.natives.LannoToNativeAdInfo;

import java.util.List;

/**
 * What LannoToNative tells its host.
 */
public interface LannoToNativeListener {
	void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> ads);

	/** No network had an ad. */
	void onRequestNativeAdFail(String reason);
}
