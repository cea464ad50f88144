package com.lannoto.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoto.adapters.api.LannoToVideoAdapter;
import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the app of a download ad (extras of LannoToUtilTool.handleDownloadAction), sends its
 * download tracking URLs, keeps its install and run URLs for when the app is installed and,
 * with promptInstall 1, asks the user to install it.
 */
public class LannoToUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(intent);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** @return the downloaded file, or null when the download failed */
	File download(Intent intent) {
		String link = intent.getStringExtra("lefee_link");
		File file = new File(getCacheDir(), "lannoto_download/" + Uri.parse(link).getLastPathSegment());
		file.getParentFile().mkdirs();
		if (!LannoToVideoAdapter.downloadFile(link, file.getPath())) {
			LannoToLog.e("adslefee SDK", "download failed: " + link);
			file.delete();
			return null;
		}
		ArrayList<String> durl = intent.getStringArrayListExtra("durl");
		if (durl != null) {
			for (String url : durl) {
				new LannoToNetWorkHelper(8000).getContentByGetType(url);
			}
		}
		String pkg = intent.getStringExtra("pkg");
		if (!TextUtils.isEmpty(pkg)) {
			LannoToUtil.addPendingInstall(pkg, intent.getStringArrayListExtra("iurl"), intent.getStringArrayListExtra("rurl"));
		}
		if (intent.getIntExtra("promptInstall", 0) == 1) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "install prompt failed", e);
			}
		}
		return file;
	}
}
