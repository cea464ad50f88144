package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeAdapterCountListeneParent;
import com.lannoto.book.listener.LannoToBookNativeAdapterListener;

import java.util.ArrayList;

/**
 * Builds a book-native ad on the UI thread: its web view in a LannoToBookNativeAdInfo of the size
 * asked for, whose first appearance is counted as its show.
 */
class CreateWebViewRunnable implements Runnable {
	private final LannoToBookAdapter adapter;
	private final String html;

	CreateWebViewRunnable(LannoToBookAdapter adapter, String html) {
		this.adapter = adapter;
		this.html = html;
	}

	@Override
	public void run() {
		adapter.createWebView(html);
		if (adapter.webView == null) {
			adapter.notifyRequestResult(false, adapter.count);
			return;
		}
		float density = adapter.activity.getResources().getDisplayMetrics().density;
		LannoToBookNativeAdInfo info = new LannoToBookNativeAdInfo(adapter.activity);
		info.addView(adapter.webView, new ViewGroup.LayoutParams((int) (adapter.bookReqW * density), (int) (adapter.bookReqH * density)));
		info.setLannoToNativeAdapterListener(new ShowListener());
		adapter.info = info;
		adapter.info_list = new ArrayList<LannoToBookNativeAdInfo>();
		adapter.info_list.add(info);
		adapter.notifyRequestResult(true, adapter.count);
	}

	private class ShowListener extends LannoToBookNativeAdapterCountListeneParent implements LannoToBookNativeAdapterListener {
		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public void onAttachAdView(ViewGroup view) {
			if (isSendShow) {
				isSendShow = false;
				adapter.sendOnAttachAdView(adapter.count, adapter.getRation(), adapter.bean.getAdid());
				new ClickReportThread(adapter, adapter.bean.getImp_list(), adapter.configCenter.getUa()).start();
			}
		}

		/** A tap on the ad follows its link in the web view, which reports the click. */
		@Override
		public void onClickAd(ViewGroup view) {
		}
	}
}
