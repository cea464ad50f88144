/*
 * Posts the native request once, splits the answer into ads and turns each ad that parses into a
 * LannoToNativeAdInfo, up to the count asked for. The list is stored on the adapter before the
 * result is posted to the config's handler, so the core reads it on the UI thread after it is set.
 * Each info's AdListener reports its ad's first attach as a show, sending its impression URLs, and
 * reports its first click; every tap opens the click URL.
 */
package com.lannoto.adapters.api;

import android.view.ViewGroup;

import com.lannoto.model.obj.LannoToBean;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.controller.LannoToNativeAdapterCountListeneParent;
import com.lannoto.natives.listener.LannoToNativeAdapterListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for native ads, up to the count the round still needs, and hands them to the
 * native core: each a LannoToNativeAdInfo whose first attach is its show and whose first click is
 * its click.
 */
class NativeHandleRunnable implements Runnable {
	private final LannoToNativeAdapter adapter;
	private final int needed;

	NativeHandleRunnable(LannoToNativeAdapter adapter, int needed) {
		this.adapter = adapter;
		this.needed = needed;
	}

	@Override
	public void run() {
		String answer = AdRequest.post(adapter, adapter.buildRequestJson(adapter.configCenter, adapter.activity));
		List<String> ads = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(answer);
			for (int i = 0; i < array.length(); i++) {
				ads.add(array.get(i).toString());
			}
		} catch (Exception e) {
			// An answer that is not a JSON array, such as a single ad object, is taken whole as
			// one ad.
			ads.add(answer);
		}
		final List<LannoToNativeAdInfo> infos = new ArrayList<LannoToNativeAdInfo>();
		for (String ad : ads) {
			LannoToBean bean = adapter.parseAdBean(ad, false);
			// Ads that do not parse are skipped, and so is every ad past the cap. With needed 3
			// and five ads, three infos are made; with needed 0, the cap is still one.
			if (bean == null || infos.size() >= Math.max(needed, 1)) {
				continue;
			}
			LannoToNativeAdInfo info = new LannoToNativeAdInfo();
			info.setTitle(bean.getApp_name());
			info.setDescripition(bean.getHtml());
			info.setImage_url(bean.getMurl());
			info.setImage_width(bean.getWidth());
			info.setImage_height(bean.getHeight());
			info.setRation_name(adapter.getRation().nwnm);
			info.setLannoToNativeAdapterListener(new AdListener(bean));
			infos.add(info);
		}
		adapter.info_list_n = infos;
		adapter.adslefeeConfigInterfaceReference.get().getHandler().post(new Runnable() {
			@Override
			public void run() {
				adapter.onAdRequestResult(!infos.isEmpty(), adapter.count);
			}
		});
	}

	private class AdListener extends LannoToNativeAdapterCountListeneParent implements LannoToNativeAdapterListener {
		private final LannoToBean bean;

		AdListener(LannoToBean bean) {
			this.bean = bean;
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public void onAttachAdView(ViewGroup view) {
			if (isSendShow) {
				isSendShow = false;
				adapter.sendOnAttachAdView_Native(adapter.count, adapter.getRation(), bean.getAdid());
				new ClickReportThread(adapter, bean.getImp_list(), adapter.configCenter.getUa()).start();
			}
		}

		@Override
		public void onClickAd(ViewGroup view) {
			if (isSendClick) {
				isSendClick = false;
				adapter.sendonClickAd_Native(adapter.count, adapter.getRation(), bean.getAdid());
			}
			// Unlike the click report, the link is followed on every tap.
			adapter.handleClick(bean.getCurl(), bean);
		}
	}
}
