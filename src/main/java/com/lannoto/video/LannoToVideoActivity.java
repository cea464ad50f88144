package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lannoto.util.LannoToLog;

/**
 * The Class LannoToVideoActivity.
 */
public class LannoToVideoActivity extends Activity {

	/** The Constant CONTENT_WRAPPER_EXTRA. */
	public static final String		CONTENT_WRAPPER_EXTRA	= "ContentWrapper";

	/** The content wrapper. */
	private LannoToVideoContentWrapper	contentWrapper			= null;

	/**
	 * Start activity.开始视频
	 *
	 * @param ctx the ctx
	 * @param contentWrapper the content wrapper
	 */
	public static void startActivity(Context ctx, LannoToVideoContentWrapper contentWrapper) {

		// Null extras means only the content wrapper is passed.
		startActivity(ctx, contentWrapper, null);
	}

	/**
	 * Start activity.开始视频
	 *
	 * @param ctx the ctx
	 * @param contentWrapper the content wrapper
	 * @param extras the extras
	 */
	public static void startActivity(Context ctx, LannoToVideoContentWrapper contentWrapper, Bundle extras) {

		Intent intent = new Intent(ctx, LannoToVideoActivity.class);// new LannoToVideoActivity
		if (extras != null) {
			intent.putExtras(extras);
		}

		// Put after the caller's extras, so it overrides any extra with the same key.
		intent.putExtra(CONTENT_WRAPPER_EXTRA, new LannoToVideoSharable(contentWrapper, CONTENT_WRAPPER_EXTRA));
		// No FLAG_ACTIVITY_NEW_TASK is added, so ctx should be an Activity context.
		ctx.startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// The back key is ignored.

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings ("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LannoToVideoSharable sharable;
		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The activity must be started through startActivity above; otherwise the extras or the
		// sharable are null and this throws.
		sharable = getIntent().getExtras().getParcelable(CONTENT_WRAPPER_EXTRA);
		contentWrapper = (LannoToVideoContentWrapper) sharable.obj();

		// The content view is set before startContent, so playback has a view to draw into.
		setContentView(contentWrapper.getContentView(this), contentWrapper.getContentLayoutParams());// 展示核心的视频布局
		contentWrapper.startContent(this);// 开始播放视频
		setRequestedOrientation(contentWrapper.getScreenOrientation());// 设置屏幕旋转的方向
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		LannoToLog.e("展示视频activity关闭了");

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {

		super.onPause();

		// contentWrapper stays null if onCreate failed before assigning it.
		if (contentWrapper != null) {
			contentWrapper.onPause();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {

		super.onResume();

		if (contentWrapper != null) {
			contentWrapper.onResume();
		}
	}
}
