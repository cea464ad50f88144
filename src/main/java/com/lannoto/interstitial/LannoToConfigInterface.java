package com.lannoto.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.util.TaskScheduler;

import java.lang.ref.WeakReference;

/**
 * The lefeeConfigInterface.
 */
public interface LannoToConfigInterface {
	/** The get handler. */
	public Handler getHandler();

	/** Checks if getInfo may refresh. */
	public boolean isGetinfoRefresh();

	/** Called when a splash did not get info. */
	public void isSplashNotGetInfo();

	/** When getted lefee info,then you can do what you want to do. */
	public void isReadyLoadAd();

	/** add the LeFeeAd to your app. */
	public void addLeFeeView(ViewGroup vg, RelativeLayout.LayoutParams lp);

	/** set the LeFeeAd close button visibility. */
	public void setCloseButtonVisibility(int visibility);

	/** remove LeFeeAd from your app */
	public void removeLeFeeView();

	/** Gets the scheduler. */
	public TaskScheduler getScheduler();

	/** Gets the configCenter */
	public LannoToConfigCenter getadslefeeConfigCenter();

	/** Gets the activityReference. */
	public WeakReference<Activity> getActivityReference();

	/** Gets the downloadIsShowDialog. */
	public boolean getDownloadIsShowDialog();

	/** Checks if other sizes are used. */
	public boolean getIsOtherSizes();

}
