/*
 * Stand-in for the Google Play services advertising id, a sign-in and ad service that is not
 * rebuilt here: no advertising id is available, so every lookup fails and callers send none.
 */
package com.lannoto.util;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdProvider {

	public static class Info {
		public String getId() {
			return null;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services advertising id is not available");
	}
}
