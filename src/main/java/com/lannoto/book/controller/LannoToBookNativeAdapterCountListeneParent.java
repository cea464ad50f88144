package com.lannoto.book.controller;

/**
 * Base of a book-native ad's view listener: its show and its click are each counted once.
 */
public abstract class LannoToBookNativeAdapterCountListeneParent {
	protected boolean isSendShow = true;
	protected boolean isSendClick = true;
}
