/*
 * Loads, caches and plays a full-screen video ad in the host activity. handle() takes the config
 * interface, activity, scheduler and config center from the weak reference, starts the request
 * timer and schedules a VideoRequestTask. loadVideo parses the ad JSON into adBean, turns its
 * display time into milliseconds and posts a LoadVideoRunnable carrying the media URL to the host
 * handler. setupVideoView builds the close button, progress bar, video view and container, then
 * either starts a background download to an MD5-named cache file or reports success at once when
 * that file already exists. startVideo launches LannoToVideoActivity once per load, and
 * onVideoClick and handleClick report the click and open its target by click type.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannoto.adview.LannoToVideoView;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.TaskScheduler;
import com.lannoto.video.LannoToVideoActivity;
import com.lannoto.video.AdapterBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LannoToVideoAdapter extends LannoToSuperAdapter {

	int mode;
	public int counter;
	/**
	 * Screen density from LannoToScreenCalc, used to turn dp sizes into pixels, so 30 dp at
	 * density 2.0 becomes 60 px.
	 */
	double density;
	Activity hostActivity;

	/**
	 * Created in setupVideoView; setupWebView adds its views to this container, so it must exist
	 * before that call.
	 */
	RelativeLayout videoContainer;

	public LannoToBean adBean;
	LannoToExtra extra;

	LannoToConfigCenter configCenter;
	LannoToConfigInterface configInterface;

	Activity activity;
	JSONObject jsonData;

	WebView webView;
	boolean horizontal = false;

	ImageButton closeButton, skipButton;
	ProgressBar progressBar;
	/**
	 * Set true by each handle() and cleared after the first vclk report, so tracking URLs go out
	 * once per load.
	 */
	boolean clickPending = true;
	LannoToVideoView videoView = null;
	boolean videoCached;
	/**
	 * Off the network type "2", a download starts only when this equals 1; any other value fails
	 * the request.
	 */
	public int cachePolicy;

	boolean finished = false;
	boolean playing = false; // 视频是否已开始播放
	boolean cancelled = false;
	private BitmapDrawable closeButtonDrawable;
	BitmapDrawable closeDrawable;
	/**
	 * Matches one CJK unified ideograph in the range U+4E00 to U+9FA5; setupVideoView
	 * percent-encodes such characters in the video URL.
	 */
	private String chinesePattern = "[\\u4e00-\\u9fa5]";
	boolean enabled = true;

	public LannoToVideoAdapter(LannoToConfigInterface adslefeeConfigInterface,
			LannoToRation ration) {
		super(adslefeeConfigInterface, ration);
	}

	/**
	 * Empty until setupVideoView sets it to the MD5-named file under the external lannoto_video
	 * directory; deleteTempFile appends ".tmp" to it.
	 */
	String cachePath = "";

	/**
	 * Only nulls the adapter's video view; the view argument is not used.
	 */
	static void clearVideoView(LannoToVideoAdapter adapter, LannoToVideoView view) {
		adapter.videoView = null;
	}

	/*
	 * 在视频容器中加入展示html的WebView及其关闭按钮
	 */
	static void setupWebView(LannoToVideoAdapter adapter, String html) {
		// Does nothing without an activity; otherwise stacks an invisible full-size WebView and a
		// hidden skip button in the video container.
		if (adapter.activity != null) {
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.setVisibility(View.INVISIBLE);
			adapter.videoContainer.addView(adapter.webView,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			adapter.skipButton = new ImageButton(adapter.activity);
			try {
				if (adapter.closeDrawable == null) {
					// The close image is read first as a classpath resource, then from app assets,
					// decoded once and kept in closeDrawable; on any exception the button keeps no
					// background but setup goes on.
					InputStream is = adapter.getClass().getResourceAsStream(
							"/com/lannoto/assets/mg_fullad_close.png");
					if (is == null) {
						is = LannoToUtilTool.openAsset(adapter.activity,
								"mg_fullad_close.png");
					}
					adapter.closeDrawable = new BitmapDrawable(is);
					is.close();
				}
				adapter.skipButton.setBackgroundDrawable(adapter.closeDrawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.skipButton.setVisibility(View.INVISIBLE);
			adapter.skipButton.setOnClickListener(new CloseClickListener(adapter));
			// A 30 dp square with 15 dp top and right margins; at density 1.5 that is a 45 px
			// button with 22 px margins, since 22.5 is truncated by the int cast.
			RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
					(int) (adapter.density * 30.0),
					(int) (adapter.density * 30.0));
			skipParams.setMargins(0, (int) (adapter.density * 15.0),
					(int) (adapter.density * 15.0), 0);
			skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			adapter.videoContainer.addView(adapter.skipButton, skipParams);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// setLayerType exists only from API 11, so it is looked up by reflection to force
			// software rendering; if reflection fails the WebView keeps its default layer type.
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					adapter.webView.getClass()
							.getMethod("setLayerType", int.class, Paint.class)
							.invoke(adapter.webView,
									View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class),
									null);
				} catch (Exception e) {
					// 不支持设置图层类型时忽略
				}
			}
			// A zero color is fully transparent, so the container shows behind the page.
			adapter.webView.setBackgroundColor(0);
			// The HTML comes from the string with a null base URL; the client and touch listener
			// are attached just after.
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setWebViewClient(new VideoWebViewClient(adapter, (byte) 0));
			adapter.webView.setOnTouchListener(new WebViewTouchListener(adapter));
		}
	}

	/**
	 * Always reports success with the given expiry in milliseconds; the cached flag is not read.
	 */
	static void sendCachedResult(LannoToVideoAdapter adapter, boolean cached,
			long expiredTime) {
		adapter.sendVideoRequestResult(true, expiredTime);
	}

	/**
	 * Connects with 8-second connect and read timeouts and copies the body into path in 1 KB
	 * chunks until read returns 0 or less; returns true on a full copy and false on any
	 * IOException, in which case part of the file may already be written.
	 */
	public static boolean downloadFile(String url, String path) {
		HttpURLConnection conn = null;
		try {
			URL videoUrl = new URL(url);
			conn = (HttpURLConnection) videoUrl.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setDoInput(true);
			conn.connect();
			try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(path)) {
				byte[] b = new byte[1024];
				int n;
				while ((n = is.read(b)) > 0) {
					fos.write(b, 0, n);
				}
			}
			return true;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} finally {
			// Disconnects on both the success and failure paths.
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * Deletes the cachePath ".tmp" file if present and logs whether deletion worked; runs before
	 * each setup and on request timeout.
	 */
	private void deleteTempFile() {
		if (!TextUtils.isEmpty(cachePath + ".tmp")) {
			File file = new File(cachePath + ".tmp");
			if (file.exists()) {
				LannoToLog.i("adslefee SDK",
						"LeFee video  Time out,Delete local video is "
								+ file.delete());
			}
		}
	}

	/**
	 * Like the static setters below, this stores a fixed value and ignores its boolean argument.
	 */
	static void markVideoCached(LannoToVideoAdapter adapter, boolean cached) {
		adapter.videoCached = true;
	}

	boolean prepared = false;

	/**
	 * Each adapter gets its own VideoHandler, built with a reference to this instance.
	 */
	public Handler uiHandler = new VideoHandler(this);

	static void markFinished(LannoToVideoAdapter adapter, boolean value) {
		adapter.finished = true;
	}

	static void resetPrepared(LannoToVideoAdapter adapter, boolean value) {
		adapter.prepared = false;
	}

	static void markCancelled(LannoToVideoAdapter adapter, boolean value) {
		adapter.cancelled = true;
	}

	static void resetPlaying(LannoToVideoAdapter adapter, boolean value) {
		adapter.playing = false;
	}

	static void clearEnabled(LannoToVideoAdapter adapter, boolean value) {
		adapter.enabled = false;
	}

	static void clearClickPending(LannoToVideoAdapter adapter, boolean value) {
		adapter.clickPending = false;
	}

	@Override
	public void clearCache() {
		// Only drops the WebView reference; the view stays in the container until that is
		// discarded.
		LannoToLog.e("adslefee SDK", "video s2s clearCache");
		if (webView != null) {
			webView = null;
		}
		super.clearCache();
	}

	/**
	 * A missing cache directory is created and the method returns, since it holds nothing yet.
	 */
	public final void trimCache() {
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				+ "/lannoto_video/");
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
			return;
		}

		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}

		int size = files.length;
		LannoToLog.e("视频缓存个数 == " + size);
		// Above 50 entries the list is sorted with VideoCacheComparator and only its last element
		// is deleted, so one call removes at most one file: 53 files leave 52.
		if (size > 50) {
			List<File> list = new ArrayList<File>();
			for (int i = 0; i < files.length; i++) {
				list.add(files[i]);
			}
			Collections.sort(list, new VideoCacheComparator(this));
			LannoToLog.e("删除最早的视频缓存  == "
					+ list.get(list.size() - 1).delete());
		}
	}

	/*
	 * 加载视频
	 */
	public final void loadVideo(String ex) {
		// A null parse result is reported as a failed request.
		adBean = parseAdBean(ex, false);
		if (adBean == null) {
			sendVideoRequestResult(false);
			return;
		}
		// A zero display time falls back to the config extra's dt, which handle() must already
		// have loaded; if both are 0 it stays 0, which later makes startVideo hide the close
		// button.
		if (adBean.getDt() == 0) {
			adBean.setDt(extra.dt);
		}

		// Seconds to milliseconds: 15 becomes 15000.
		adBean.setDt(adBean.getDt() * 1000);

		// With no host handler the request fails at once.
		Handler handler = configInterface.getHandler();
		if (handler == null) {
			sendVideoRequestResult(false);
			LannoToLog.e("adslefee SDK", "LeFeeAdsVideoAdapter "
					+ "ad handler is null");
			return;
		}

		handler.post(new LoadVideoRunnable(this, adBean.getMurl()));

	}

	/*
	 * 动态生成video窗口，并下载视频
	 */
	public final void setupVideoView(String videoUrl) {
		// An empty URL returns without reporting any result.
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// groupCount is 0 here, so only group 0 is encoded; each matched character is replaced in
		// the whole URL by its UTF-8 percent-encoding, and since a single ideograph has no regex
		// meaning, replaceAll treats it literally.
		Matcher match = Pattern.compile(chinesePattern).matcher(videoUrl); // 匹配中文汉字并utf8替换
		while (match.find()) {
			for (int c = 0; c <= match.groupCount(); c++) {
				try {
					videoUrl = videoUrl.replaceAll(match.group(c),URLEncoder.encode(match.group(c), "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The name is the MD5 of the encoded URL, so the same ad URL maps to the same cache file
		// across loads.
		cachePath = Environment.getExternalStorageDirectory()
				+ "/lannoto_video/" + LannoToUtilTool.getMd5(videoUrl);
		deleteTempFile();

		// add closebutton
		closeButton = new ImageButton(activity);
		closeButton.setVisibility(View.INVISIBLE);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// 60 by 60 raw pixels, not scaled by density like the skip button.
		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
				60, 60);
		try {
			if (this.closeButtonDrawable == null) {
				InputStream is1 = this.getClass().getResourceAsStream(
						"/com/lannoto/assets/mg_fullad_close.png");
				if (is1 == null) {
					is1 = LannoToUtilTool.openAsset(activity,
							"mg_fullad_close.png");
				}
				this.closeButtonDrawable = new BitmapDrawable(is1);
				is1.close();
			}
			closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;

			closeButton.setBackgroundDrawable(this.closeButtonDrawable);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置progressBar的风格
		progressBar = new ProgressBar(activity);

		AdapterBuilder.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(false));
		progressBar.setIndeterminate(false);
		// 设置progress Drawable
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(0);
		d.setColor(Color.parseColor("#80ffb600"));
		ClipDrawable[] drawablearray = { new ClipDrawable(d, 2,
				ClipDrawable.HORIZONTAL) };
		progressBar.setProgressDrawable(new LayerDrawable(drawablearray));
		progressBar.setIndeterminateDrawable(activity
				.getResources()
				.getDrawable(
						android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setBackgroundColor(Color.argb(100, 128, 155, 173));

		videoView = new LannoToVideoView(activity);
		videoView.setId(1);

		videoContainer = new RelativeLayout(activity);

		MediaController mediaController = new MediaController(activity);
		mediaController.hide();
		// Only URLs containing ".mp4" or ".MP4" are accepted, so a mixed case such as ".Mp4" fails
		// the request.
		if (videoUrl.indexOf(".mp4") != -1
				|| videoUrl.indexOf(".MP4") != -1) { // 视频必须是mp4格式

			File cacheDir = new File(Environment.getExternalStorageDirectory()
					+ "/lannoto_video/");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			File curVideoCacheFile = new File(cachePath);
			// No cached file: on network type "2" the download always starts; otherwise it starts
			// only when cachePolicy is 1, and any other policy fails the request, drops the video
			// view and returns before any listener is set.
			if (!curVideoCacheFile.exists()) { // 需要检查是否存在同名文件
				Thread thread;
				if (LannoToDeviceInfo.getNetworkType(activity).equals(
						"2")) { // wifi网络直接预加载
					thread = new Thread(new VideoDownloadTask(this, videoUrl, cachePath));
				} else {
					if (cachePolicy != 1) {
						LannoToLog.i("adslefee SDK",
								"The network is not WiFi,开发者设置非wifi不缓存广告");
						sendVideoRequestResult(false);
						videoView = null;
						return;
					}
					thread = new Thread(new VideoDownloadTask(this, videoUrl, cachePath));
				}
				thread.start();
			} else {
				// 检查是否过期
				LannoToLog.d("adslefee SDK",
						"video 本地文件存在，通知完成");
				// et is an absolute expiry in seconds: with et equal to now plus 600, success is
				// reported with 600000 ms left; a past or zero et reports success without an
				// expiry.
				long videoExpired = adBean.getEt();
				if (videoExpired != 0) {
					videoExpired -= System.currentTimeMillis() / 1000l;
					if (videoExpired > 0) {
						sendVideoRequestResult(true, videoExpired * 1000);
					} else {
						sendVideoRequestResult(true);
					}
				} else {
					sendVideoRequestResult(true);
				}
			}
		} else {
			LannoToLog.d("adslefee SDK", "video 仅支持mp4格式");
			sendVideoRequestResult(false);
		}
		// Reached on the download path, the cached path and the non-mp4 failure path, so the video
		// view gets its listeners in each of those cases.
		videoView.setOnErrorListener(new VideoErrorListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this));

		videoView.setOnCompletionListener(new VideoCompletionListener(this));
	}

	public final void onVideoClick(String clickPrefix) {

		// Clicks are ignored without an activity or a click URL.
		if (activity == null) {
			return;
		}

		if (TextUtils.isEmpty(clickPrefix)) {
			LannoToLog.e("adslefee SDK", "插屏点击后的url为空");
			return;
		}

		// The vclk tracking URLs go out on a background thread with the config center's user
		// agent.
		if (adBean != null && adBean.getVclk().size() > 0 && clickPending) {
			new ClickReportThread(this, adBean.getVclk(), configCenter.getUa())
					.start();
			clickPending = false;
		}

		try {
			// A deep link in dl is counted and opened with ACTION_VIEW; if that throws,
			// handleClick runs with report false so the click is not counted twice, and a null
			// adBean also lands there and does nothing.
			if (!TextUtils.isEmpty(adBean.getDl())) {
				sendVideoClickCount();
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri.parse(adBean
								.getDl()));
				activity.startActivity(intent);
				return;
			} else {
				handleClick(clickPrefix, true);
				return;
			}
		} catch (Exception e) {
			handleClick(clickPrefix, false);
		}

	}

	@Override
	public String getReqScreenDirection() {
		return screenDirection;
	}
	
	private void handleClick(String url, boolean report) {
		// Dispatches on the click type: 4 SMS, 8 video, 7 audio, 6 browser, 5 mail, 3 dial, 2
		// download, 1 web page; report decides whether the click is counted, and any other type or
		// a null adBean does nothing.
		if (adBean != null && adBean.getCtype() == 4) { // sms
			if (report) {
				sendVideoClickCount();
			}
			try {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				activity.startActivity(it);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad send sms error ", e);
			}
			return;
		} else if (adBean != null && adBean.getCtype() == 8) { // video
			if (report) {
				sendVideoClickCount();
			}
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setDataAndType(content_url, "video/*");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad video error ", e);
			}
		} else if (adBean != null && adBean.getCtype() == 7) { // audio
			if (report) {
				sendVideoClickCount();
			}
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setDataAndType(content_url, "audio/*");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.w("adslefee SDK", "lefee ad audio error ", e);
			}

		} else if (adBean != null && adBean.getCtype() == 6) {
			if (report) {
				sendVideoClickCount();
			}
			try { // 调起系统默认浏览器进行内容浏览
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// Tries the stock browser package first; if that start throws, the same URL is
				// opened by any matching app.
				intent.setPackage("com.android.browser");
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't map:"
						+ e);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				activity.startActivity(intent);
			}
			return;
		} else if (adBean != null && adBean.getCtype() == 5) { // mail
			if (report) {
				sendVideoClickCount();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog
						.e("adslefee SDK", "LeFeeAdsAdapter Can't mail:" + e);
			}
			return;

		} else if (adBean != null && adBean.getCtype() == 3) { // 拨号
			if (report) {
				sendVideoClickCount();
			}
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				activity.startActivity(intent);
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't tel:"
						+ e);
			}
			return;

		} else if (adBean != null && adBean.getCtype() == 2) { // 打开下载链接
			if (report) {
				sendVideoClickCount();
			}
			try {
                // Hands the URL, package name and install, run and download lists to the shared
                // download helper.
                LannoToUtilTool.handleDownloadAction(0, url, "", activity, adBean.getPkg(), adBean.getInstall_list(), adBean.getRun_list(), adBean.getDown_list(), null);                
			} catch (Exception e) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't download:" + e);
			}
			return;
		} else if (adBean != null && adBean.getCtype() == 1) { // 打开网页
			if (report) {
				sendVideoClickCount();
			}
			try {
				// With op equal to 1 the page opens in the SDK's own LannoToWebView, and the
				// adapter is stored in SendClickSingleton's map under its toString key, which
				// travels in the bundle as "sendClickSingleton".
				if (adBean.getOp() == 1) {
					SendClickSingleton.getInstance();
					String singleton = this.toString();
					Intent myIntent = new Intent(activity, LannoToWebView.class);
					Bundle myBundle = new Bundle();
					myBundle.putString("link", url);
					SendClickSingleton.getAdapterMap().put(singleton, this);
					myBundle.putString("sendClickSingleton", singleton);
					myIntent.putExtras(myBundle);
					activity.startActivity(myIntent);

				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					// Other op values target the stock browser activity by class name, falling
					// back to any ACTION_VIEW handler if that start throws.
					intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					activity.startActivity(intent);
				}
			} catch (Exception e1) {
				LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Can't browser:" + e1);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				activity.startActivity(intent);
			}
		}

	}

	@Override
	public void handle() {
		LannoToLog.d("adslefee SDK", "LeFeeAdsVideoAdapter API handle");
		videoCached = false;
		// Each missing dependency below ends handle() silently, without reporting a request
		// result.
		configInterface = adslefeeConfigInterfaceReference.get();
		if (configInterface == null) {
			return;
		}
		finished = false;
		WeakReference<Activity> weakRef = configInterface.getActivityReference();
		if (weakRef == null) {
			return;
		}
		activity = weakRef.get();
		if (activity == null) {
			return;
		}
		TaskScheduler scheduler = configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		this.configCenter = configInterface.getadslefeeConfigCenter(); // 获取广告配置参数
		if (configCenter == null) {
			return;
		}
		this.extra = this.configCenter.adslefeeConfigDataList.getCurConfigData()
				.getExtra();

		// The click flag is reset and the timer started before the request task is scheduled, so a
		// timeout can fire while the download runs.
		clickPending = true;
		startTimer();
		// Density must be known before setupWebView sizes its skip button.
		density = LannoToScreenCalc.getDensity(activity);
		if (scheduler.schedule(new VideoRequestTask(this), 0L,
				TimeUnit.SECONDS)) {
			sendVideoRequestResult(false);
		}
	}

	@Override
	public void requestTimeOut() {
		// After the base timeout handling, the request is reported failed and any partial ".tmp"
		// download is removed.
		super.requestTimeOut();
		LannoToLog.e("adslefee SDK", "LeFee video  Time out");
		sendVideoRequestResult(false);
		deleteTempFile();
	}

	@Override
	public void startVideo() {
		super.startVideo();
		// Needs the video view and progress bar from setupVideoView; the playing flag keeps a
		// second call from launching the activity again.
		if (videoView != null && progressBar != null && !playing) { // 有设置videoview并且视频没有播放过才需要
			playing = true;
			horizontal = LannoToScreenCalc.getScreenIsHorizontal(activity);
			horizontal = true;

			VideoPlayListener listener = new VideoPlayListener(this);
			LannoToVideoActivity.startActivity(activity, listener);

			// A display time of 0 after loadVideo's fallback hides the close button entirely.
			if (adBean != null && adBean.getDt() == 0 && closeButton != null) {
				closeButton.setVisibility(View.GONE);
			}
		}
	}
}
