/*
 * Thin wrappers over android.util.Log. The one-argument d and e use the fixed SDK tag and pass msg
 * as given. The tagged overloads run msg through String.valueOf, so a null message logs as the
 * text null.
 */
package com.lannoto.util;

import android.util.Log;

/**
 * The SDK's log. d_developer carries messages meant for the integrating developer.
 */
public class LannoToLog {
	private static final String TAG = "adslefee SDK";

	/**
	 * Passes msg unchanged, unlike the tagged overloads below.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	/**
	 * Logs at info level, not debug, so developer messages show at the same level as i.
	 */
	public static void d_developer(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
