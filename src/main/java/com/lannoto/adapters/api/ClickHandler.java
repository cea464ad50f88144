package com.lannoto.adapters.api;

import com.lannoto.adapters.LannoToAdapter;

/**
 * A banner ad served through a server-to-server ration: the adapter that got it and whether its
 * click is still to be reported.
 */
class ClickHandler {
	LannoToBannerAdapter bannerAdapter;
	LannoToAdapter adapter;
	boolean clickPending = true;
}
