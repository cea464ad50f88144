/*
 * Static helpers that read the current Resources: density, dp-to-pixel conversion, a landscape
 * check and the display size in pixels.
 */
package com.lannoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen density, size and orientation.
 */
public class LannoToScreenCalc {

	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The cast truncates toward zero: 5 dp at density 1.5 gives 7.5, returned as 7.
	 */
	public static int convertToScreenPixels(int dp, double density) {
		return (int) (dp * density);
	}

	/**
	 * Any orientation other than landscape, including undefined, gives false.
	 */
	public static boolean getScreenIsHorizontal(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** @return {width, height} in pixels */
	public static int[] getWidthAndHeight(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}
}
