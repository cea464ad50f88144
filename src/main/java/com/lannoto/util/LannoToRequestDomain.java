package com.lannoto.util;

import java.util.Arrays;
import java.util.List;

/**
 * Where the SDK's server is. Its domain is a setting, the system property "lannoto.domain"
 * (host[:port]), "localhost" when it is not set.
 */
public class LannoToRequestDomain {
	/** Path of the public address lookup. */
	public static String urlGetIp = "/ip";

	public static String getSecondDomain() {
		return System.getProperty("lannoto.domain", "localhost");
	}

	public static List<String> getThirdDomains() {
		return Arrays.asList("");
	}

	/** The base URL of the config, ad and count requests. */
	public static String getServerUrl() {
		return "http://" + getSecondDomain() + getThirdDomains().get(0);
	}
}
