/*
 * Static helpers for the ad SDK. getPlatformInfo turns a network type code into a PlatformInfo
 * that holds an adapter class name and a flag for each ad format. The other methods stand apart
 * from it: they open assets, build MD5 hex strings, start a download or a viewer for an ad link,
 * hide WebView zoom controls, read an APK's package name, look up R ids by reflection and check
 * for an emulator. The class keeps no fields of its own, so the methods can be called in any
 * order. handleDownloadAction reads AdapterBuilder.targetPackage and hands downloads to
 * LannoToUpdateService through Intent extras.
 */
package com.lannoto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.model.PlatformInfo;
import com.lannoto.video.AdapterBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class LannoToUtilTool {

	static {
		// 构建路径，但结果未保存
		new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/.Syztem/");
	}

	/**
	 * 获取PlatformInfo
	 * 
	 * @param type
	 * @return
	 */
	public static PlatformInfo getPlatformInfo(int type) {
		// Every type code from 100 to 299 gets the same set of API adapters and returns before the
		// switch; for example, 150 returns here. Banner, interstitial, video and splash get flag
		// 1, and book and native get flag 2.
		LannoToLog.i("adslefee SDK", "getPlatformInfo type:" + type);
		PlatformInfo pi = new PlatformInfo();
		if (type < 300 && type > 99) {
			pi.bannerFlag = 1;
			pi.bannerAdapter = "com.lannoto.adapters.api.LannoToBannerAdapter";
			pi.bannerSdkAdapter = "";

			pi.interstitialFlag = 1;
			pi.interstitialAdapter = "com.lannoto.adapters.api.LannoToInterstitialAdapter";

			pi.interstitialDisplayFlag = 1;

			pi.videoFlag = 1;
			pi.videoAdapter = "com.lannoto.adapters.api.LannoToVideoAdapter";
			pi.videoSdkAdapter = "";
			pi.videoSdkFlag = 1;

			pi.splashFlag = 1;
			pi.splashAdapter = "com.lannoto.adapters.api.LannoToSplashAdapter";
			pi.splashSdkAdapter = "";

			pi.bookFlag = 2;
			pi.bookSdkAdapter = "";
			pi.bookAdapter = "com.lannoto.adapters.api.LannoToBookAdapter";

			pi.nativeFlag = 2;
			pi.nativeSdkAdapter = "";
			pi.nativeAdapter = "com.lannoto.adapters.api.LannoToNativeAdapter";
			return pi;
		}
		// Each case fills in only the formats that network offers, and any field it skips keeps
		// PlatformInfo's default. For banner, interstitial, splash and video, a flag of 0 comes
		// with an empty plain adapter name and the class name in the SdkAdapter field. Book and
		// native entries put their class name in the plain adapter field instead.
		switch (type) {
		case LannoToAdapter.NETWORK_TYPE_ADMOB:
			// google
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.GoogleServiceAdMobAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter =  "com.lannoto.adapters.sdk.GoogleServiceInterstitialAdMobAdapter";
			pi.interstitialDisplayFlag = 1;

			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.GoogleServiceSplashAdapter";

			pi.bookFlag = 0;
			pi.bookSdkAdapter = "";
			pi.bookAdapter = "com.lannoto.adapters.sdk.GoogleServiceBookAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_INMOBI:
			// 因美分 inmobi
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.InmobiSdkAdapter";

			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.InmobiInterstitialSdkAdapter";
			pi.interstitialDisplayFlag = 1;

			pi.videoFlag = 0;// 视频
			pi.videoAdapter = "";
			pi.videoSdkAdapter = "com.lannoto.adapters.sdk.InmobiVideoSdkAdapter";
			pi.videoSdkFlag = 1;

			pi.bookFlag = 0;
			pi.bookSdkAdapter = "";
			pi.bookAdapter = "com.lannoto.adapters.sdk.InmobiNativeAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_BAIDU:
			// 百度
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.BaiduJsonAdapter";

			pi.interstitialFlag = 2;
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.BaiduInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;

			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.BaiduSplashAdapter";

			pi.bookFlag = 2;
			pi.bookSdkAdapter = "";
			pi.bookAdapter = "com.lannoto.adapters.sdk.BaiduBookAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_ADWO:
			// Adwo
			pi.bannerFlag = 2;
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.AdwoAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.AdwoInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.AdwoSplashAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_DOMOB:
			// Domob
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.DomobAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.DomobInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.DomobSplashAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_MOBISAGE:
			// MobiSage
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.MobiSageAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.MobiSageInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.MobiSageSplashAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_GUANGDIANTONG:
			// 广点通
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.GuangDianTongAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.GuangDianTongInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.GuangDianTongSplashAdapter";
			pi.bookFlag = 0;
			pi.bookSdkAdapter = "";
			pi.bookAdapter = "com.lannoto.adapters.sdk.GuangDianTongBookAdapter";
			pi.nativeFlag = 0;
			pi.nativeSdkAdapter = "";
			pi.nativeAdapter = "com.lannoto.adapters.sdk.GuangDianTongNativeAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_ADVIEW:
			// AdView
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.AdViewBannerAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.AdViewInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.AdViewSplashAdapter";
			pi.nativeFlag = 0;
			pi.nativeSdkAdapter = "";
			pi.nativeAdapter = "com.lannoto.adapters.sdk.AdViewNativeAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_ALIMAMA:
			// 阿里妈妈
			pi.bannerFlag = 0;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "com.lannoto.adapters.sdk.ALIMAMABannerAdapter";
			pi.interstitialFlag = 0;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "com.lannoto.adapters.sdk.ALIMAMAInterstitialAdapter";
			pi.interstitialDisplayFlag = 1;
			pi.splashFlag = 0;
			pi.splashAdapter = "";
			pi.splashSdkAdapter = "com.lannoto.adapters.sdk.ALIMAMASplashAdapter";
			return pi;
		case LannoToAdapter.NETWORK_TYPE_UNITY:
			// 视频
			pi.videoFlag = 0;
			pi.videoAdapter = "";
			pi.videoSdkAdapter = "com.lannoto.adapters.sdk.UnityVideoSdkAdapter";
			pi.videoSdkFlag = 1;
			return pi;
		case LannoToAdapter.NETWORK_TYPE_VUNGLE:
			pi.videoFlag = 0;
			pi.videoAdapter = "";
			pi.videoSdkAdapter = "com.lannoto.adapters.sdk.VungleVideoAdapter";
			pi.videoSdkFlag = 1;
			return pi;
		case LannoToAdapter.NETWORK_TYPE_CHARTBOOST:
			pi.videoFlag = 0;
			pi.videoAdapter = "";
			pi.videoSdkAdapter = "com.lannoto.adapters.sdk.ChartboostVideoAdapter";
			pi.videoSdkFlag = 1;
			return pi;

		// The three custom-event codes share one case. Banner and interstitial get flag 3 with
		// both adapter names blank, so no class name comes from here.
		case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
		case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
		case LannoToAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
			pi.bannerFlag = 3;
			pi.bannerAdapter = "";
			pi.bannerSdkAdapter = "";
			pi.interstitialFlag = 3;
			pi.interstitialAdapter = "";
			pi.interstitialSdkAdapter = "";
			pi.interstitialDisplayFlag = 1;
			return pi;
		}
		// Codes outside 100–299 that match no case fall through to here and return a PlatformInfo
		// with only default values.
		return pi;
	}

	/**
	 * 读取assets图片资源
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static InputStream openAsset(Context context, String fileName) {
		// Returns null when the asset can't be opened, after logging the error. The stream is not
		// closed here, so the caller must close it.
		AssetManager am = context.getResources().getAssets();
		InputStream iis = null;
		try {
			iis = am.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "Read assets images error" + e.getMessage());
		}
		return iis;
	}

	/**
	 * MD5加密
	 * 
	 * @param src
	 * @return
	 */
	public static String getMd5(String src) {
		// Returns null if MD5 or UTF-8 is unavailable. A null src throws NullPointerException from
		// getBytes.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(src.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {

			return null;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 128–255. Single-digit values get a
			// leading zero, so 0x0A gives "0a" and not "a", and the result is always 32 lowercase
			// hex characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5StrBuff.toString();
	}

	/**
	 * 处理下载信息
	 * 
	 * @param downPopMode
	 * @param url
	 * @param title
	 * @param ctx
	 * @param pkg
	 * @param iurl
	 * @param rurl
	 * @param durl
	 */
	public static void handleDownloadAction(int downPopMode, String url, String title, Context ctx,
			String pkg, ArrayList<String> iurl, ArrayList<String> rurl, ArrayList<String> durl, List<String> packageArray) {
		// A null context returns silently, with nothing opened or downloaded.
		if (ctx == null) {
			return;
		}
		// This intent only tests whether the update service resolves. The actual service start
		// builds its own intent further down.
		Intent service = new Intent(ctx, LannoToUpdateService.class);

		// If LannoToUpdateService cannot be resolved, the url is opened in a viewer instead of
		// being downloaded. The empty-url toast below is only reached when the service exists.
		if (ctx.getPackageManager().resolveService(service, 0) == null) {
			try {
				Intent kAction = new Intent();
				kAction.setAction(Intent.ACTION_VIEW);

				kAction.setData(Uri.parse(url));

				// When a package list is given and AdapterBuilder.targetPackage is blank, the link
				// is launched unrestricted, and the chooser over packageArray opens only if that
				// launch throws. When a target package is set, the launch is limited to that
				// package first and falls back to the same chooser.
				if(packageArray != null && packageArray.size() != 0){
					//调用系统的应用选择框
					if (AdapterBuilder.targetPackage == null || AdapterBuilder.targetPackage.trim().equals("")) {
						try {
							ctx.startActivity(kAction);
						} catch (Exception e) {
							AdapterBuilder.openChooser(ctx, kAction, packageArray);
						}
					}else{
						try {
							kAction.setPackage(AdapterBuilder.targetPackage);
							ctx.startActivity(kAction);
						} catch (Exception e) {
							LannoToLog.e("adslefee SDK", e.getMessage());
							AdapterBuilder.openChooser(ctx, kAction, packageArray);
						}
					}
				}else{
					//直接跳转广告
					ctx.startActivity(kAction);
				}
					
			} catch (Exception e) {
				// This catch also runs when openChooser itself throws inside an inner catch.
				LannoToLog.e("adslefee SDK", e.getMessage());
				// Retries a plain ACTION_VIEW with no package set. When no app takes it either, the
				// link is not opened.
				Intent kAction = new Intent();
				kAction.setAction(Intent.ACTION_VIEW);
				kAction.setData(Uri.parse(url));
				try {
					ctx.startActivity(kAction);
				} catch (Exception e2) {
					LannoToLog.e("adslefee SDK", "no app opens the link: " + e2);
				}
			}

		} else if (url == null || url.equals("")) {
			// The toast shows the title in quotes with a message that the download address is
			// faulty, and no service is started.
			Toast.makeText(ctx, "\"" + title + "\"下载地址存在异常", Toast.LENGTH_SHORT).show();
		} else {
			Intent serv2Intent = new Intent(ctx, LannoToUpdateService.class);
			// LannoToUpdateService gets these values under these keys, so renaming a key changes
			// what the service receives.
			serv2Intent.putExtra("promptInstall", downPopMode);
			serv2Intent.putExtra("lefee_title", title);
			serv2Intent.putExtra("lefee_link", url);
			// The three URL lists and pkg are attached together as soon as any one of them is
			// present. Lists that are absent go in as null extras.
			if (durl != null || iurl != null || rurl != null || !TextUtils.isEmpty(pkg)) {
				serv2Intent.putStringArrayListExtra("durl", durl);
				serv2Intent.putStringArrayListExtra("iurl", iurl);
				serv2Intent.putStringArrayListExtra("rurl", rurl);
				serv2Intent.putExtra("pkg", pkg);
			}
			ctx.startService(serv2Intent);
		}
	}

	/**
	 * 禁用zoom按钮
	 * 
	 * @param w
	 */
	public static void disableZoomControls(WebSettings w, WebView webView) {
		boolean b = false;

		// From API 11 the public setter hides the controls and the method returns. Older versions
		// take the reflection path below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			w.setDisplayZoomControls(false);
			b = true;
		}

		if (b) {
			return;
		}

		try {
			// The WebView's private mZoomButtonsController is replaced with a new controller whose
			// zoom controls are GONE. If the field is missing or can't be written, only a stack
			// trace is printed and the controls stay as they were.
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController zbc = new ZoomButtonsController(webView);

			zbc.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(webView, zbc);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回MD5加密数据
	 * 
	 * @param convertme
	 * @return
	 */
	public static String convertToHex(String convertme) {
		// Null or empty input returns "", and so does a missing MD5 algorithm.
		String sEncoded = "";
		try {
			if (convertme != null && !TextUtils.isEmpty(convertme)) {
				// This exact input skips hashing and returns 15 + 15 + 2 = 32 zeros, the same
				// length as an MD5 hex string.
				if (convertme.equals("000000000000000")) {
					sEncoded = convertme + convertme + "00";
				} else {
					// getBytes() with no argument uses the platform default charset, while getMd5
					// uses UTF-8. The two methods can therefore give different results for
					// non-ASCII input.
					byte[] bytesOfMessage = convertme.getBytes();
					MessageDigest md = MessageDigest.getInstance("MD5");
					byte[] thedigest = md.digest(bytesOfMessage);
					StringBuffer hexString = new StringBuffer();
					for (int i = 0; i < thedigest.length; i++) {
						int a = thedigest[i];
						// Adding 256 maps a negative byte to 128–255, so -1 becomes 255 and prints
						// as "ff". Values below 16 get a leading "0".
						if (a < 0) {
							a = a + 256;
						}
						if (a < 16) {
							hexString.append("0");
						}
						hexString.append(Integer.toHexString(a));
					}
					sEncoded = hexString.toString();
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sEncoded;
	}

	/**
	 * 加密字符串
	 * 
	 * @param text
	 * @return
	 */
	public static String encrypt(String text) {
		byte[] strTemp = text.getBytes();
		// Digits come from this reordered table, so the result is not standard MD5 hex. It only
		// matches strings built with the same table. A null text throws NullPointerException.
		char[] hexDigits = { '9', '0', '6', 'e', 'd', 'c', '1', 'b', '3', '8', '7', '2', 'a', '5', 'f', '4' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// The loop runs a fixed 16 times, which equals the MD5 digest length in j.
			for (int i = 0; i < 16; i++) {
				byte byte0 = md[i];
				// >>> binds tighter than &, so the byte is sign-extended and shifted first, and
				// the mask keeps the high nibble. For byte -93 (0xA3): 0xFFFFFFA3 >>> 4 is
				// 0x0FFFFFFA, and & 0xf gives index 10.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static String getApkPackageName(Context ctx, String apkFilesPath) {
		// getPackageArchiveInfo reads the archive at that path without installing it. It returns
		// null when the file can't be parsed, and this method then returns null.
		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkFilesPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			String packageName = appInfo.packageName; // 得到应用的包名
			return packageName;
		}
		return null;
	}

	public static int getIdByName(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Class<?> r = null;
		int id = 0;
		try {
			// Loads the app's R class by the context package name. If R was generated under a
			// different package, the lookup fails and 0 is returned.
			r = Class.forName(packageName + ".R");

			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// A nested class name such as "com.x.R$layout" splits on '$' to give "layout". The
				// first nested class that matches className is used.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			// The field is a static int, so the object passed to getInt doesn't matter. A missing
			// class or field leaves id at 0, so callers must treat 0 as "not found".
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
	
	/*
	 * 判断当前应用运行环境，是真机还是在模拟器里面 return true:模拟器,false:真机
	 */
	@SuppressWarnings("finally")
	public static boolean isEmulator(Context context) {
		// Any exception, such as a missing permission or a null service, leaves the result at
		// false.
		boolean isEmulator = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
			String imei = telephonyManager.getDeviceId();

			// A device id equal to fifteen zeros counts as an emulator. Otherwise only the model
			// names "sdk" and "google_sdk" do.
			if (imei != null && imei.equals("000000000000000")) {
				isEmulator = true;
			} else {
				isEmulator = (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
			}
		} catch (Exception e) {
		} finally {
			// A return inside finally overrides any exception, so this method never throws.
			// @SuppressWarnings("finally") hides the compiler warning for that.
			return isEmulator;
		}
	}

}
