/*
 * Tells the rest of the app, through the global broadcast action "com.lt.power", that a
 * LannoToInit was made for the given activity.
 */
package com.lannoto.init;

import android.app.Activity;
import android.content.Intent;

import com.lannoto.util.LannoToLog;

public class LannoToInit {

	public LannoToInit(Activity activity){
		// The broadcast goes out during construction, so creating the object is the only step a
		// caller needs.
		LannoToLog.e("LannoToInit 发送 com.lt.power广播");
		activity.sendBroadcast(new Intent("com.lt.power"));
	}
}
