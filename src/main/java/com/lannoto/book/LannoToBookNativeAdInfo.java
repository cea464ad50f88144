package com.lannoto.book;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lannoto.book.listener.LannoToBookNativeAdapterListener;

/**
 * One book-native ad: a view of the size asked for that the host adds to its layout. Its first
 * appearance is its show and a tap on it its click, both told to the adapter that made it.
 */
public class LannoToBookNativeAdInfo extends RelativeLayout {
	private LannoToBookNativeAdapterListener lannoToNativeAdapterListener;

	public LannoToBookNativeAdInfo(Context context) {
		super(context);
	}

	public void setLannoToNativeAdapterListener(LannoToBookNativeAdapterListener listener) {
		this.lannoToNativeAdapterListener = listener;
	}

	public boolean isAvailable() {
		return lannoToNativeAdapterListener.isAvailable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		lannoToNativeAdapterListener.onAttachAdView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lannoToNativeAdapterListener.onClickAd(this);
		}
		return false;
	}
}
