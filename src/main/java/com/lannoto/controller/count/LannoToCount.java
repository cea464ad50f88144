/*
 * Holds the values that one count report sends; CountReportTask reads them into the query of its
 * URL. The two device ids are read once, at construction. The other values start at 0 or an empty
 * string and change only through their setters.
 */
package com.lannoto.controller.count;

import android.content.Context;

import com.lannoto.util.LannoToDeviceInfo;

import java.util.LinkedHashMap;

/**
 * One ad request's count record: what was asked for (at, sid, rid, req), where (lat, lng), the
 * tracking data of the config (tracks, scid), and the keys of the rations tried, each
 * "nwid||ciid" or "nwid|kid|ciid", in order.
 */
public class LannoToCount {
	/**
	 * Insertion order is kept, so a report with neither a key nor a win sends these keys
	 * comma-joined, in the order they were added.
	 */
	private final LinkedHashMap<String, String> nidAndType = new LinkedHashMap<String, String>();
	private final String uuid;
	private final String macid;
	private int at;
	private String sid = "";
	private String tracks = "";
	private String rid = "";
	private String lat = "";
	private String lng = "";
	private int scid;
	private int tp;
	/**
	 * Stays empty until set. Show (3) and click (4) reports send it in place of the tried keys
	 * only when it is non-empty, and they send it without encoding it again.
	 */
	private String win = "";
	private String req = "";

	public LannoToCount(Context context) {
		uuid = LannoToDeviceInfo.getDeviceID(context);
		macid = LannoToDeviceInfo.getIDByMAC(context);
	}

	/**
	 * Returns the map itself, so changes made through it change this record.
	 */
	public LinkedHashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMacid() {
		return macid;
	}

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTracks() {
		return tracks;
	}

	public void setTracks(String tracks) {
		this.tracks = tracks;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}
}
