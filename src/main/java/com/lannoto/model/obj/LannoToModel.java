/*
 * Holds a width and height given at construction, a type that starts at 0, and a ViewGroup that
 * stays null until setAdView is called. Each value can be replaced later through its setter.
 */
package com.lannoto.model.obj;

import android.view.ViewGroup;

public class LannoToModel {
	private int type;
	private int width;
	private int height;
	private ViewGroup adView;
	
	public LannoToModel(int width,int height){
		this.width = width;
		this.height = height;
	}
	public ViewGroup getAdView() {
		return adView;
	}
	public int getHeight() {
		return height;
	}
 

	public int getType() {
		return type;
	}
	public int getWidth() {
		return width;
	}
 
	public void setAdView(ViewGroup adView) {
		this.adView = adView;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	 
	public void setType(int type) {
		this.type = type;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
