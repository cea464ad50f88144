/*
 * Callbacks from a book-native adapter to its core. Each one carries the count and ration of the
 * request it answers, and the show and click callbacks also name the ad by its id.
 */
package com.lannoto.book.controller;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.model.obj.LannoToRation;

import java.util.List;

/**
 * What a book-native adapter tells the book-native core.
 */
public interface LannoToBookNativeCoreListener {
	void onRequestSuccess(List<LannoToBookNativeAdInfo> ads, LannoToCount count, LannoToRation ration);

	void onRequestFailure(LannoToCount count, LannoToRation ration);

	void onShowSuccess(LannoToCount count, LannoToRation ration, String adId);

	void onClickAd(LannoToCount count, LannoToRation ration, String adId);
}
