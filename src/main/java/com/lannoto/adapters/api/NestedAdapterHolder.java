package com.lannoto.adapters.api;

import com.lannoto.adapters.LannoToAdapter;

/**
 * An interstitial ad served through a server-to-server ration: the adapter that shows it.
 */
class NestedAdapterHolder {
	LannoToAdapter adapter;
}
