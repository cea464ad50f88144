/*
 * Runs as a started, unbound service that takes URL lists and a package name from each start
 * intent and hands every URL to its own ImpressionTask thread. onCreate fetches the activity and
 * package managers once per service instance before any onStart call. Each onStart then reads the
 * extras, picks which lists to send, and returns without waiting for the threads.
 */
package com.lannoto.controller.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoto.util.LannoToLog;

import java.util.ArrayList;

/**
 * Sends the impression and report URLs passed in the start intent on background threads.
 */
public class LannoToCountService extends Service {

    
    PackageManager pm;
    
    ActivityManager am;
    
    /**
     * Counts onStart calls for this instance and resets only when the service is created again.
     */
    int startCount = 0;
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    pm = this.getPackageManager();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    LannoToLog.e("adslefee SDK", "CountService on destroy");
	}
	
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);  
        LannoToLog.d("adslefee SDK", "CountService onStart");
        try {
            startCount ++;
            if (intent != null) {
                intent.getStringExtra("package_name");
                // A missing timestamp extra becomes 0 and is passed unchanged to every task.
                long timestamp = intent.getLongExtra("package_time", 0);
                ArrayList<String> rurls = intent.getStringArrayListExtra("rurl");
                String pkg = intent.getStringExtra("pkg");
                ArrayList<String> iurls = intent.getStringArrayListExtra("iurl");
                // One thread per URL; nothing is sent without a package name
                if (rurls != null && !TextUtils.isEmpty(pkg) && iurls != null) {
                    // When both lists exist, impression URLs are started before report URLs, but
                    // each runs on its own thread, so start order does not fix which request
                    // finishes first.
                    for (int i=0; i<iurls.size();i++) {
                        ImpressionTask impressionTask = new ImpressionTask(this, iurls.get(i), pkg, timestamp);
                        new Thread(impressionTask).start();
                    }
                    for (int i=0; i<rurls.size();i++) {
                        ImpressionTask clickTask = new ImpressionTask(this, rurls.get(i), pkg, timestamp);
                        new Thread(clickTask).start();
                    }
                } else if (rurls != null && !TextUtils.isEmpty(pkg)) {
                    for (int i=0; i<rurls.size();i++) {
                        ImpressionTask clickTask = new ImpressionTask(this, rurls.get(i), pkg, timestamp);
                        new Thread(clickTask).start();
                    }
                } else if (iurls != null && !TextUtils.isEmpty(pkg)) {
                    for (int i=0; i<iurls.size();i++) {
                        ImpressionTask impressionTask = new ImpressionTask(this, iurls.get(i), pkg, timestamp);
                        new Thread(impressionTask).start();
                    }
                }
            } else {
                // Logs a warning and sends nothing; the service is not stopped here.
                LannoToLog.w("adslefee SDK", "countService intent == null,启动检测服务失败");
            }
        } catch (Exception e) {
            // Only exceptions raised while reading extras or starting threads land here. Failures
            // inside a running ImpressionTask happen on that thread and do not reach this catch.
            // stopSelf ends the service, so a later intent creates a fresh instance and onCreate
            // runs again.
            e.printStackTrace();
            stopSelf();
        }
    }
}
