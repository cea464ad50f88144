package com.lannoto.natives.controller;

/**
 * Base of a native ad's view listener: its show and its click are each counted once.
 */
public abstract class LannoToNativeAdapterCountListeneParent {
	protected boolean isSendShow = true;
	protected boolean isSendClick = true;
}
