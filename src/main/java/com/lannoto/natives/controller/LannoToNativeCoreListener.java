/*
 * Callbacks by which a native adapter reports to the native core. Each one passes the request's
 * count record; success, show and click also pass the ration, and show and click identify the ad
 * by its id.
 */
package com.lannoto.natives.controller;

import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.natives.LannoToNativeAdInfo;

import java.util.List;

/**
 * What a native adapter tells the native core.
 */
public interface LannoToNativeCoreListener {
	void onRequestSuccess(List<LannoToNativeAdInfo> ads, LannoToCount count, LannoToRation ration);

	void onRequestFailure(LannoToCount count);

	void onShowSuccess(LannoToCount count, LannoToRation ration, String adId);

	void onClickAd(LannoToCount count, LannoToRation ration, String adId);
}
