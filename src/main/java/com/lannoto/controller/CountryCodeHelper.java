/*
 * Returns the SIM's ISO country in upper case. It falls back to the default locale's country when
 * there is no telephony service or the SIM gives none.
 */
package com.lannoto.controller;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country: the SIM's, else the locale's.
 */
public class CountryCodeHelper {

	public static String getCountryCode(Activity activity) {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephony == null ? null : telephony.getSimCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// With Locale.US, upper-casing does not depend on the device's language, so "cn" becomes
		// "CN" everywhere.
		return country.toUpperCase(Locale.US);
	}
}
