package com.lannoto.book;

import com.lannoto.book.controller.LannoToBookNativeCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;

/**
 * 请求广告任务
 *
 */
public class LannoToBookNative$ReadyLoadAdRunnable implements Runnable {
	private LannoToBookNative book;
	private LannoToBookNative bookNative;
	private int adCount;
	private int width;
	private int height;
	private LannoToConfigCenter configCenter;

	public LannoToBookNative$ReadyLoadAdRunnable(LannoToBookNative book,
			LannoToBookNative bookNative,
			LannoToConfigCenter configCenter, int adCount, int width,
			int height) {
		this.book = book;
		this.bookNative = bookNative;
		this.configCenter = configCenter;
		this.adCount = adCount;
		this.width = width;
		this.height = height;
	}

	/**
	 * The core is created on the first run and then reused, so its canRequest guard covers every
	 * later load. Both book and bookNative are the same instance when posted from loadAd.
	 */
	@Override
	public void run() {
		if (book.bookCore == null) {
			book.bookCore = new LannoToBookNativeCore(bookNative, bookNative.appId, configCenter, book.activity,book.listener);

		}
		book.bookCore.startRequestAd_LannoToNative(adCount, width, height);
	}
}
