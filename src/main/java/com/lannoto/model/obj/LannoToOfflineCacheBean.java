/*
 * Pairs an ad id with an image URL string. Both start null until their setters run.
 */
package com.lannoto.model.obj;

public class LannoToOfflineCacheBean {
	private String adid;
	private String imgurl;
	
	
	public String getAdid() {
		return adid;
	}
 
	public String getImgurl() {
		return imgurl;
	}
 
	public void setAdid(String adid) {
		this.adid = adid;
	}
 
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
}
