package com.lannoto.controller;

import com.lannoto.adapters.LannoToAdapter;

import java.util.HashMap;

/**
 * The adapters whose landing page LannoToWebView shows, by the key it is started with (extra
 * "sendClickSingleton", the adapter's toString()); the page tells its adapter through them.
 */
public class SendClickSingleton {
	private static SendClickSingleton instance;
	private final HashMap<String, LannoToAdapter> adapterMap = new HashMap<String, LannoToAdapter>();

	public static synchronized SendClickSingleton getInstance() {
		if (instance == null) {
			instance = new SendClickSingleton();
		}
		return instance;
	}

	public static HashMap<String, LannoToAdapter> getAdapterMap() {
		return getInstance().adapterMap;
	}
}
