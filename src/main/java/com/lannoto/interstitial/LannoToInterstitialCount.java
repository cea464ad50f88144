/*
 * Holds the data used to count one ad: ad type, ids, the ordered nid-to-type map, click and
 * impression URL lists, a third-party domain, device identifiers and an internal version number.
 * The Context constructor fills the device fields and the version. clone copies the identifying
 * fields into a fresh object for reuse.
 */
package com.lannoto.interstitial;

import android.content.Context;

import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class LannoToInterstitialCount {
	private int adtype;
	private LinkedHashMap<String,String> nidAndType;
	private String aid;
	private String cn;
	private int urlType;
	private List<String> clickList;
	private List<String> impList;
	private String thirdDomain;
	private String uuid;
	private String mac;
	private String imei;
	private String androidId;

	/**
	 * Set to 2000300 by the Context constructor; 0 after the no-arg constructor until setV is
	 * called.
	 */
	private int v;

	private LannoToRation showRation;

	/**
	 * Leaves every field at its default, including a null nidAndType; clone uses it and then fills
	 * fields through setters.
	 */
	public LannoToInterstitialCount(){

	}

	public LannoToInterstitialCount(Context context){
		uuid     = LannoToDeviceInfo.getDeviceID(context);
		// Colons are stripped from the MAC, so "AA:BB:CC" becomes "AABBCC"; a null return from
		// getIDByMAC would throw here.
		mac      = LannoToDeviceInfo.getIDByMAC(context).replace(":", "");
		imei     = LannoToDeviceInfo.getImei(context);
		androidId = LannoToDeviceInfo.getAndroidId(context);

		// Same internal version number that LannoToInterstitial logs.
		v = 2000300;

		// A LinkedHashMap keeps entries in insertion order when it is iterated.
		nidAndType = new LinkedHashMap<String,String>();

	}

	/**
	 * The clone gets the same nidAndType map and showRation objects, not copies, so later changes
	 * to that map show in both. clickList and impList are not copied and stay null in the clone.
	 */
	@Override
	public LannoToInterstitialCount clone() {
		LannoToInterstitialCount interCount = new LannoToInterstitialCount();
		interCount.setAdtype(adtype);
		interCount.setNidAndType(nidAndType);
		interCount.setAid(aid);
		interCount.setCn(cn);
		interCount.setUuid(uuid);
		interCount.setV(v);
		interCount.setUrlType(urlType);
		interCount.setMac(mac);
		interCount.setImei(imei);
		interCount.setAndroidId(androidId);
		interCount.setThirdDomain(thirdDomain);
		interCount.setShowRation(getShowRation());
		return interCount;
	}

	public int getAdtype() {
		return adtype;
	}
	public String getAid() {
		return aid;
	}
	public String getAndroidId() {
		return androidId;
	}

	public List<String> getClickList() {
		return clickList;
	}

	public String getCn() {
		return cn;
	}
	public String getImei() {
		return imei;
	}
	public List<String> getImpList() {
		return impList;
	}
	public String getMac() {
		return mac;
	}

	public LinkedHashMap<String, String> getNidAndType() {
		return nidAndType;
	}
	public LannoToRation getShowRation() {
		return showRation;
	}
	public String getThirdDomain() {
		return thirdDomain;
	}
	public int getUrlType() {
		return urlType;
	}
	public String getUuid() {
		return uuid;
	}
	public int getV() {
		return v;
	}
	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setClickList(List<String> clickList) {
		this.clickList = clickList;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImpList(List<String> impList) {
		this.impList = impList;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setNidAndType(LinkedHashMap<String, String> nidAndType) {
		this.nidAndType = nidAndType;
	}
	public void setShowRation(LannoToRation showRation) {
		this.showRation = showRation;
	}
	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setV(int v) {
		this.v = v;
	}


}
