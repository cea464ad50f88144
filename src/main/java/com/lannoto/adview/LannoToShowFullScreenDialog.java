/*
 * Builds and shows a full-screen ad dialog around a caller-supplied view, with an optional
 * countdown label, a close button, a border and a dimmed backdrop. The six-argument
 * showFullAdDialog scales a 640x1136 ad to cover the screen, or fits a smaller ad inside it, then
 * hands sizes and crop offsets to the main overload. That overload builds the view tree, reuses
 * any existing Dialog, and shows it. Listener classes receive this instance so they can call
 * closeDialog, showView and startThread. The dialog, counter and close button fields are shared by
 * all of these.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.InputStream;

public class LannoToShowFullScreenDialog {
	Activity activity;
	private Dialog dialog = null;
	/**
	 * Cleared by closeDialog; read outside this file.
	 */
	boolean closePending = true;
	TextView counter;
	LannoToAdapter adapter;
	int counterNum = 0;
	private boolean dimBackground = true;
	private BitmapDrawable close;
	private RelativeLayout mainDialog = null;
	private RelativeLayout background = null;
	private ImageButton closeButton;
	/**
	 * Countdown length in milliseconds; zero means no counter label and no countdown thread.
	 */
	int counterMillis;
	private boolean swapAxes;
	int adState;
	private boolean fullScreenLayout;
	private int layoutType;
	Handler handler;

	/**
	 * Leaves counterMillis at zero, so dialogs from this constructor have no counter.
	 */
	public LannoToShowFullScreenDialog(Activity activity) {
		this.activity = activity;
		fullScreenLayout = true;
		handler = new Handler(activity.getMainLooper());
	}

	public LannoToShowFullScreenDialog(Activity activity,
			boolean fullScreenLayout, int counterMillis, int layoutType) {
		this.activity = activity;
		this.fullScreenLayout = fullScreenLayout;
		this.counterMillis = counterMillis;
		this.layoutType = layoutType;
		this.handler = new Handler(activity.getMainLooper());
	}

	public LannoToShowFullScreenDialog(Activity activity,
			boolean fullScreenLayout, int counterMillis, int layoutType,
			boolean dimBackground) {
		this.activity = activity;
		this.fullScreenLayout = fullScreenLayout;
		this.counterMillis = counterMillis;
		this.layoutType = layoutType;
		this.dimBackground = dimBackground;
		this.handler = new Handler(activity.getMainLooper());
	}

	/**
	 * Nulling dialog after cancel makes the next showFullAdDialog create a fresh dialog instead of
	 * reusing this one. Cancelling also fires the CancelListener that is set when an adapter is
	 * present.
	 */
	public void closeDialog() {
		if (dialog != null) {
			if (closePending) {
				closePending = false;
			}
			if (getDialogIsOpened()) {
				dialog.cancel();
				dialog = null;
			}
		}
	}

	public boolean getDialogIsOpened() {
		if (dialog != null) {
			return dialog.isShowing();
		} else {
			return false;
		}
	}

	public void setadslefeeAdapter(LannoToAdapter adapter) {
		this.adapter = adapter;
	}

	public void showFullAdDialog(View lannotoView, boolean closeBt) {
		showFullAdDialog(lannotoView, closeBt, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
	}

	public void showFullAdDialog(View lannotoView, boolean closeBt,
			int inAdWidth, int inAdHeight) {
		showFullAdDialog(lannotoView, closeBt, inAdWidth, inAdHeight, 0, 0);
	}

	/**
	 * widthBias and heightBias are how far the ad overflows the screen on each side; they only
	 * take effect when fullScreenLayout is set.
	 */
	public void showFullAdDialog(View lannotoView, boolean closeBt,
			int inAdWidth, int inAdHeight, int widthBias, int heightBias) {
		if (lannotoView == null) {
			return;
		}
		boolean dialogIsExist;
		if (dialog == null) {
			dialog = new FullScreenDialog(this, activity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogIsExist = false;
		} else {
			dialogIsExist = true;
		}
		// An empty or missing root is rebuilt; a populated one is cleared so its old children are
		// dropped before the new tree is added.
		if (mainDialog == null || mainDialog.getChildCount() == 0) {
			mainDialog = new RelativeLayout(activity);
		} else {
			mainDialog.removeAllViews();
		}
		if (background != null && background.getChildCount() != 0) {
			background.removeAllViews();
			background = null;
		}
		background = new RelativeLayout(activity);
		RelativeLayout.LayoutParams adLayout;
		if (fullScreenLayout) {
			// Negative padding crops the part of the scaled ad that overflows the screen
			background.setPadding(-widthBias, -heightBias, -widthBias,
					-heightBias);
		}
		// The ad view takes exactly the given size, or WRAP_CONTENT from the two-argument
		// overload.
		adLayout = new RelativeLayout.LayoutParams(inAdWidth, inAdHeight);
		background.addView(lannotoView, adLayout);
		FrameLayout flDialog = new FrameLayout(activity);
		FrameLayout fl = new FrameLayout(activity);
		if (!fullScreenLayout) {
			fl.setPadding(27, 27, 27, 27);
		}
		fl.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams flLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flLp.gravity = Gravity.CENTER;
		fl.addView(background, flLp);
		flDialog.addView(fl, flLp);
		if(!fullScreenLayout){
			// The border is 12 px larger than the ad in each dimension, so it extends 6 px past
			// each edge.
			if (layoutType == 1) {
				DialogBorderView dBorderView = new DialogBorderView(this,
					activity, inAdWidth, inAdHeight);
			FrameLayout.LayoutParams dborderParams = new FrameLayout.LayoutParams(
					inAdWidth + 12, inAdHeight + 12);
			dborderParams.gravity = Gravity.CENTER;
			fl.addView(dBorderView, dborderParams);
			}
		}
		if (counterMillis != 0) {
			counter =  new TextView(activity);
			// On a newly created dialog the counter starts hidden, and showView reveals it; on a
			// reused dialog it is visible at once.
			if (!dialogIsExist) {
				counter.setVisibility(View.INVISIBLE);
			}
			counter.setBackgroundColor(Color.argb(100, 128, 155, 173));
			counter.setTextColor(Color.WHITE);
			// Integer division, so 5500 ms is shown as 5 seconds.
			int second = counterMillis / 1000;
			counter.setText("广告将在" + second + "秒以后关闭");
			FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			counterParams.gravity = Gravity.TOP | Gravity.LEFT;
			int left = 0;
			int top = 0;
			if (!fullScreenLayout) {
				left = 40;
				top = 38;
			} else {
				left = 15;
				top = 35;
			}
			counterParams.setMargins(left, top, 0, 0);
			flDialog.addView(counter, counterParams);
		}

		if (closeBt) {
			closeButton = new ImageButton(activity);
			if (!dialogIsExist) {
				closeButton.setVisibility(View.INVISIBLE);
			}

			FrameLayout.LayoutParams fls = new FrameLayout.LayoutParams(60, 60);
			try {
				// The close image is loaded once and cached in close. The classpath resource is
				// tried first, then the app asset. A failure is only printed, and the button is
				// still added without that background.
				if (close == null) {
					InputStream im = this
							.getClass()
							.getResourceAsStream(
									"/com/lannoto/assets/mg_fullad_close.png");
					if (im == null) {
						im = LannoToUtilTool.openAsset(activity,
								"mg_fullad_close.png");
					}
					close = new BitmapDrawable(im);
					im.close();
				}
				fls.gravity = Gravity.RIGHT | Gravity.TOP;
				closeButton.setBackgroundDrawable(close);

			} catch (Exception e) {
				e.printStackTrace();
			}
			closeButton.setOnClickListener(new CloseClickListener(this));

			if (fullScreenLayout) {
				fls.setMargins(0, 20, 20, 0);
			}

			flDialog.addView(closeButton, fls);
		}
		RelativeLayout backgroundRe = new RelativeLayout(activity);
		// Alpha 180 of 255 gives a mostly opaque black backdrop behind the ad.
		if (dimBackground) {
			backgroundRe.setBackgroundColor(Color.BLACK);
			backgroundRe.getBackground().setAlpha(180);
		}
		RelativeLayout.LayoutParams backgroundReLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backgroundReLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundRe.addView(flDialog, backgroundReLayout);
		RelativeLayout.LayoutParams mainDialogLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainDialogLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainDialog.addView(backgroundRe, mainDialogLayout);
		dialog.setContentView(mainDialog);
		dialog.setOnKeyListener(new BackKeyListener(this));
		if (adapter != null) {
			dialog.setOnCancelListener(new CancelListener(this));
		}
		dialog.setOnShowListener(new ShowListener(this));

		// Showing on a finishing activity is skipped; the dialog is still built and kept for a
		// later showInterstitalAd.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
			if (adapter != null) {
				String reqScreenDirection = adapter.getReqScreenDirection();
				// "1" forces portrait and "2" landscape; any other value leaves orientation
				// unchanged.
				if (reqScreenDirection.equals("1")) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (reqScreenDirection.equals("2")) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}
	}

	public void showFullAdDialog(View lannotoView, boolean closeBt, int inAdWidth, int inAdHeight, boolean fullScreen, boolean swapAxes){
		this.swapAxes = swapAxes;
		int[] windowWight = LannoToScreenCalc.getWidthAndHeight(activity);
		if(windowWight == null){
			return;
		}
		if(windowWight.length < 2){
			return;  
		}
		
		// The larger of the two ratios is used, so the ad covers both dimensions and overflows
		// one. For a 1280x1136 screen, the ratios are 2.0 and 1.0, giving 1280x2272, so widthBias
		// is 0 and heightBias is 1136. Halving gives 568, which crops 568 px top and bottom.
		if (fullScreenLayout) {
			// Scale the 640x1136 ad so that it covers the whole screen
			double widthRate = windowWight[0] / 640f;
			double fillRate = windowWight[1] / 1136f;
			if (widthRate >= fillRate) {
				fillRate = widthRate;
			}

			int finalWight = (int) (640.0 * fillRate);
			int finalHeight = (int) (fillRate * 1136.0);
			int widthBias = finalWight - windowWight[0];
			int heightBias = finalHeight - windowWight[1];
			// With swapAxes, width and height are passed swapped, and the halved overflow moves to
			// the other axis to match.
			if (swapAxes) {
				if (widthBias > heightBias) {
					heightBias = widthBias / 2;
					widthBias = 0;
				} else if (widthBias < heightBias) {
					widthBias = heightBias / 2;
					heightBias = 0;
				} else {
					widthBias = 0;
					heightBias = 0;
				}
				// The full-screen path always shows a close button, whatever closeBt says.
				showFullAdDialog(lannotoView, true, finalHeight, finalWight,
						widthBias, heightBias);
			} else {
				if (widthBias > heightBias) {
					widthBias = widthBias / 2;
					heightBias = 0;
				} else if (widthBias < heightBias) {
					heightBias = heightBias / 2;
					widthBias = 0;
				} else {
					widthBias = 0;
					heightBias = 0;
				}
				showFullAdDialog(lannotoView, true, finalWight, finalHeight,
						widthBias, heightBias);
			}
		} else {
			// The smaller ratio decides the fit, and 0.9 is applied twice, so the limiting side
			// ends near 81% of the screen. For a 500x500 ad on a 1000x2000 screen, the ratios are
			// 1.8 and 3.6, so 1.8 is kept and the width is about 810.
			if (swapAxes) {
				double resize0 = windowWight[1] / (float) inAdHeight * 0.9f;
				double resize1 = windowWight[0] / (float) inAdWidth * 0.9f;
				if (!(resize0 <= resize1)) {
					resize0 = resize1;
				}
				showFullAdDialog(lannotoView, closeBt,
						(int) (inAdHeight * resize0 * 0.9f),
						(int) (inAdWidth * resize0 * 0.9f));
			} else {
				double resize0 = windowWight[0] / (float) inAdWidth * 0.9f;
				double resize1 = windowWight[1] / (float) inAdHeight * 0.9f;
				if (!(resize0 <= resize1)) {
					resize0 = resize1;
				}
				showFullAdDialog(lannotoView, closeBt,
						(int) (inAdWidth * resize0 * 0.9f),
						(int) (inAdHeight * resize0 * 0.9f));
			}
		}
	}

	/**
	 * Acts only on an existing dialog that is not showing. It is the path that starts the
	 * countdown thread when counterMillis is set.
	 */
	public void showInterstitalAd() {
		if (activity != null && !activity.isFinishing()) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
				if (counterMillis != 0) {
					startThread();
				}
			}
		}
	}

	public void showView() {
		if (counter != null) {
			counter.setVisibility(View.VISIBLE);
		}
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call starts a new CountdownThread on this instance.
	 */
	public void startThread() {
		new CountdownThread(this).start();
	}
}
