package com.lannoto.model.obj;

import java.util.ArrayList;

/**
 * Public fields read directly by callers. LannoToNative reads ac as the number of ads to request,
 * rt as the refresh delay in minutes, and locationOn == 1 as the trigger for a location lookup.
 */
public class LannoToExtra {
	public int ac;
	public String reward;
	public int g3;
	public int dt;
	public int clk;
	public int close;
	public int h_h;
	public int h_w;
	public String tracks;
	public boolean isS2S;
	public int scid;
	public String scm;
	public int rt = 0;

	public ArrayList<String> h_url = new ArrayList<String>();
	public int locationOn = 0;
	public String bgColor = "000000";
	public String textColor = "FFFFFF";
	public int cycleTime = 15;
	public int transition = 6;
	public int oz=1;
	public String timestamp="";		
	public String clbCt;
	public int fn=0;
	public int insc1=30;

	public int getH_h() {
		return h_h;
	}
	public ArrayList<String> getH_url() {
		return h_url;
	}
	public int getH_w() {
		return h_w;
	}
	public void setH_h(int h_h) {
		this.h_h = h_h;
	}
	public void setH_url(ArrayList<String> h_url) {
		this.h_url = h_url;
	}
	public void setH_w(int h_w) {
		this.h_w = h_w;
	}
}
