package com.lannoto.model;

/**
 * The adapter classes of one network per ad kind (LannoToUtilTool.getPlatformInfo). A kind's
 * flag says how it is served: 1 the own API adapter, 0 the network's SDK adapter, 2 the book or
 * native adapter, 3 a host's custom event adapter.
 */
public class PlatformInfo {
	public int bannerFlag;
	public String bannerAdapter = "";
	public String bannerSdkAdapter = "";
	public int interstitialFlag;
	public int interstitialDisplayFlag;
	public String interstitialAdapter = "";
	public String interstitialSdkAdapter = "";
	public int videoFlag;
	public int videoSdkFlag;
	public String videoAdapter = "";
	public String videoSdkAdapter = "";
	public int splashFlag;
	public String splashAdapter = "";
	public String splashSdkAdapter = "";
	public int bookFlag;
	public String bookAdapter = "";
	public String bookSdkAdapter = "";
	public int nativeFlag;
	public String nativeAdapter = "";
	public String nativeSdkAdapter = "";
}
