/*
 * Holds the display fields of one native ad as strings and passes view actions on to an adapter
 * listener. attachAdView, clickAd and isAvailable all call the listener directly, so it must be
 * set through either setter before any of them are used.
 */
package com.lannoto.natives;

import android.view.ViewGroup;

import com.lannoto.natives.listener.LannoToNativeAdapterListener;

/**信息流广告基类
 */
public class LannoToNativeAdInfo {
	/**
	 * Every text field starts as an empty string, so getters return "" rather than null until a
	 * setter stores null.
	 */
	private String title="";
	private LannoToNativeAdapterListener lannoToNativeAdapterListener;
	private String description="";
	private String rating="";
	private String image_url = "";
	private String image_width = "";
	private String image_height = "";
	private String icon_url="";
	private String icon_width = "";
	private String icon_height ="";
	private String ration_name="";
	/**
	 * Stores the adapter listener, the same as setLannoToNativeAdapterListener does.
	 */
	public void LannoToNativeAdapterListener(LannoToNativeAdapterListener lannoToNativeAdapterListener) {
		this.lannoToNativeAdapterListener=lannoToNativeAdapterListener;
	}
	public void attachAdView(ViewGroup view) {
		// A null view is ignored here. clickAd, by contrast, passes its view to the listener
		// without any check.
		if(view!=null){
			lannoToNativeAdapterListener.onAttachAdView(view);
		}
	}

	public void clickAd(ViewGroup view) {
		lannoToNativeAdapterListener.onClickAd(view);
	}



	/**
	 * The accessor pair is spelled descripition while the field is description. Callers must
	 * therefore use getDescripition and setDescripition.
	 */
	public String getDescripition() {
		return description;
	}
	public String getIcon_height() {
		return icon_height;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getIcon_width() {
		return icon_width;
	}
	public String getImage_height() {
		return image_height;
	}
	public String getImage_url() {
		return image_url;
	}
	public String getImage_width() {
		return image_width;
	}
	public String getRating() {
		return rating;
	}
	public String getRation_name() {
		return ration_name;
	}
	public String getTitle() {
		return title;
	}
	public void setDescripition(String descripition) {
		this.description = descripition;
	}
	public void setIcon_height(String icon_height) {
		this.icon_height = icon_height;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public void setIcon_width(String icon_width) {
		this.icon_width = icon_width;
	}
	public void setImage_height(String image_height) {
		this.image_height = image_height;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public void setImage_width(String image_width) {
		this.image_width = image_width;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public void setRation_name(String ration_name) {
		this.ration_name = ration_name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isAvailable() {
		// Availability is decided entirely by the adapter listener, not by any field held here.
		return lannoToNativeAdapterListener.isAvailable();	
	}
	public LannoToNativeAdapterListener getLannoToNativeAdapterListener() {
		return lannoToNativeAdapterListener;
	}
	public void setLannoToNativeAdapterListener(
			LannoToNativeAdapterListener lannoToNativeAdapterListener) {
		this.lannoToNativeAdapterListener = lannoToNativeAdapterListener;
	}

}
