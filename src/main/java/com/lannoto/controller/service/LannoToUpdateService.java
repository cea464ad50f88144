package com.lannoto.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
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
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("lefee_link"))) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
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
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(link).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "download failed: " + link, e);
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
