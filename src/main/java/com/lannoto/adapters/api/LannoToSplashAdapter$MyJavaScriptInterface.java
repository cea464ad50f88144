package com.lannoto.adapters.api;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lannoto.util.LannoToLog;

public final class LannoToSplashAdapter$MyJavaScriptInterface {
	
	final LannoToSplashAdapter adapter;
	
	public LannoToSplashAdapter$MyJavaScriptInterface(LannoToSplashAdapter adapter){
		this.adapter = adapter;
	}
	
	@JavascriptInterface
	public final void lefeeImageOnload(){
		// Bridge calls arrive off the UI thread, so the load result is posted to the handler.
		Handler handler = adapter.configInterface.getHandler();
		if(handler == null){
			return;
		}
		handler.post(new ImageLoadedTask(adapter));
	}
	
	@JavascriptInterface
	public final void lefeeImageOnError(){
		LannoToLog.e("adslefee SDK", "image err");
		// Closes directly on the bridge thread instead of going through the handler.
		adapter.closeSplash(false);
	}
}
