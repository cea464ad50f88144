package com.lannoto.adview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.splash.LannoToSplash;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * onDownloadStart below has an empty body; onCreate sets a WebDownloadListener on the WebView, and
 * the page's downloads go to that.
 */
public class LannoToWebView extends Activity implements DownloadListener {
    String packageName;
    String linkUrl;
    /**
     * Created only on the non-interstitial path of onCreate, and set back to null in onDestroy
     * after it is destroyed.
     */
    WebView webView;
    String downloadUrl;
    String redirectUrl;
    String imageUrl;
    String title;
    LinearLayout toolbar;
    /**
     * Built in onCreate on both paths, so onPause can dismiss it even for an s2s interstitial.
     */
    ToolbarHelper toolbarHelper;
    ImageView backButton;
    ImageView forwardButton;
    ImageView refreshButton;
    RelativeLayout refreshContainer;
    ImageView loadingIndicator;
    /**
     * Loaded at the start of buildToolbar, before any wrapInLayout call reads pressedBackground,
     * so every wrapper gets a non-null pressed image when loading succeeds.
     */
    private BitmapDrawable toolbarBackground;
    private BitmapDrawable pressedBackground;
    /**
     * Holds the one pending ToolbarTimerTask; cancelTimer and onCreate replace or clear it, so at
     * most one timer is live.
     */
    private Timer timer;
    /**
     * Key into SendClickSingleton's adapter map, taken from the "sendClickSingleton" extra; an
     * empty or missing key skips the adapter lookup, the timer and the completion report.
     */
    private String singletonKey;
    LannoToAdapter adapter;
    /**
     * Read from the "promptInstall" extra only for non-splash pages; it stays 0 otherwise.
     */
    int promptInstall = 0;
    /**
     * True between showLoading and showLoadFinished.
     */
    boolean refreshing = false;
    /**
     * Guards notifyPageComplete so the adapter is told at most once per activity instance.
     */
    private boolean pageCompleted = false;
    boolean isSplash = false;
    /**
     * When true, onCreate builds no views, the back key is swallowed, and onDestroy removes the
     * map entry stored under a null key instead of singletonKey.
     */
    private boolean isS2sInterstitial = false;

    public LannoToWebView() {
        new Handler();
    }

    /**
     * Reads the asset from the classpath first and falls back to LannoToUtilTool.openAsset. Only
     * IOException is caught, so it returns null then.
     */
    private BitmapDrawable loadBitmap(String filename) {
        BitmapDrawable bd = null;
        try {
            InputStream is;
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/" + filename);
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, filename);
            }
            bd = new BitmapDrawable(is);
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bd;
    }

    /**
     * Stacks two full-size, centred children in a RelativeLayout: a hidden ImageView showing
     * pressedBackground with id tag, then the button itself. The button is added second, so it
     * draws over the pressed image when that image becomes visible.
     */
    private RelativeLayout wrapInLayout(View view, int tag) {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView touchEventInterceptView = new ImageView(this);
        touchEventInterceptView.setId(tag);
        touchEventInterceptView.setVisibility(View.GONE);
        touchEventInterceptView.setBackgroundDrawable(pressedBackground);
        layout.addView(touchEventInterceptView, layoutParams);
        layout.addView(view, layoutParams);
        return layout;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each image is tried first as a classpath resource under /com/lannoto/assets/ and then
     * through LannoToUtilTool.openAsset. One catch wraps the whole method, so the first failure
     * skips every later step. Because this.toolbar is assigned last, a failure leaves it null, and
     * the toolbar != null checks elsewhere then skip the share menu and pressed effects.
     */
    private void buildToolbar(LinearLayout toolbar, LinearLayout.LayoutParams layoutParams) {
        double scale = LannoToScreenCalc.getDensity(this);
        // Vertical padding for every button and margin for the refresh stack: 8 converted with the
        // screen density.
        double scalePt6 = LannoToScreenCalc.convertToScreenPixels(8, scale);
        try {
            InputStream is;

            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_bgimg.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_bgimg.png");
            }
            toolbarBackground = new BitmapDrawable(is);
            is.close();

            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_bgimg_prs.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_bgimg_prs.png");
            }
            pressedBackground = new BitmapDrawable(is);
            is.close();

            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back_grey.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable backGrey = new BitmapDrawable(is);
            is.close();
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next_grey.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable nextGrey = new BitmapDrawable(is);
            is.close();
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_pause.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_pause.png");
            }
            BitmapDrawable pause = new BitmapDrawable(is);
            is.close();
            BitmapDrawable refresh1 = loadBitmap("button_refresh_1.png");
            BitmapDrawable refresh2 = loadBitmap("button_refresh_2.png");
            BitmapDrawable refresh3 = loadBitmap("button_refresh_3.png");
            BitmapDrawable refresh4 = loadBitmap("button_refresh_4.png");
            BitmapDrawable refresh5 = loadBitmap("button_refresh_5.png");
            BitmapDrawable refresh6 = loadBitmap("button_refresh_6.png");
            BitmapDrawable refresh7 = loadBitmap("button_refresh_7.png");
            BitmapDrawable refresh8 = loadBitmap("button_refresh_8.png");
            BitmapDrawable refresh9 = loadBitmap("button_refresh_9.png");
            BitmapDrawable refresh10 = loadBitmap("button_refresh_10.png");
            BitmapDrawable refresh11 = loadBitmap("button_refresh_11.png");
            BitmapDrawable refresh12 = loadBitmap("button_refresh_12.png");
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_share.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_share.png");
            }
            BitmapDrawable share = new BitmapDrawable(is);
            is.close();
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_close.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_close.png");
            }
            BitmapDrawable close = new BitmapDrawable(is);
            is.close();
            backButton = new ImageView(this);
            // Button ids pair with the wrapper ids passed to wrapInLayout by adding 7: back 1→8,
            // forward 2→9, share 4→11, close 5→12, refresh container 6→13.
            backButton.setId(1);
            backButton.setImageDrawable(backGrey);
            backButton.setPadding(0, (int) scalePt6, 0, (int) scalePt6);
            forwardButton = new ImageView(this);
            forwardButton.setId(2);
            forwardButton.setImageDrawable(nextGrey);
            forwardButton.setPadding(0, (int) scalePt6, 0, (int) scalePt6);
            // Holds the pause image and starts hidden; showLoadFinished switches it to the refresh
            // image and makes it visible.
            refreshButton = new ImageView(this);
            refreshButton.setImageDrawable(pause);
            refreshButton.setVisibility(View.GONE);
            refreshContainer = new RelativeLayout(this);
            refreshContainer.setId(6);
            // The container's tag is 6 while a page loads and 3 after a load finishes; showLoading
            // and showLoadFinished switch it and attach a fresh ToolbarTouchListener each time.
            refreshContainer.setTag(6);
            loadingIndicator = new ImageView(this);
            // Twelve frames of 120 ms each give a 1440 ms spin that loops because setOneShot is
            // false; showLoading starts it.
            AnimationDrawable loadingAnimation = new AnimationDrawable();
            loadingAnimation.addFrame(refresh1, 120);
            loadingAnimation.addFrame(refresh2, 120);
            loadingAnimation.addFrame(refresh3, 120);
            loadingAnimation.addFrame(refresh4, 120);
            loadingAnimation.addFrame(refresh5, 120);
            loadingAnimation.addFrame(refresh6, 120);
            loadingAnimation.addFrame(refresh7, 120);
            loadingAnimation.addFrame(refresh8, 120);
            loadingAnimation.addFrame(refresh9, 120);
            loadingAnimation.addFrame(refresh10, 120);
            loadingAnimation.addFrame(refresh11, 120);
            loadingAnimation.addFrame(refresh12, 120);
            loadingAnimation.setOneShot(false);
            loadingIndicator.setImageDrawable(loadingAnimation);
            RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            refreshLayoutParams.setMargins(0, (int) scalePt6, 0, (int) scalePt6);
            refreshContainer.addView(loadingIndicator, refreshLayoutParams);
            refreshContainer.addView(refreshButton, refreshLayoutParams);
            // Back and forward get no touch listener here; showLoadFinished adds one only when the
            // WebView has history in that direction.
            refreshContainer.setOnTouchListener(new ToolbarTouchListener(this));
            ImageView shareView = new ImageView(this);
            shareView.setId(4);
            shareView.setImageDrawable(share);
            shareView.setOnTouchListener(new ToolbarTouchListener(this));
            shareView.setPadding(0, (int) scalePt6, 0, (int) scalePt6);
            ImageView closeView = new ImageView(this);
            closeView.setId(5);
            closeView.setImageDrawable(close);
            closeView.setOnTouchListener(new ToolbarTouchListener(this));
            closeView.setPadding(0, (int) scalePt6, 0, (int) scalePt6);
            toolbar.setBackgroundDrawable(toolbarBackground);
            toolbar.addView(wrapInLayout(backButton, 8), layoutParams);
            toolbar.addView(wrapInLayout(forwardButton, 9), layoutParams);
            toolbar.addView(wrapInLayout(refreshContainer, 13), layoutParams);
            toolbar.addView(wrapInLayout(shareView, 11), layoutParams);
            toolbar.addView(wrapInLayout(closeView, 12), layoutParams);
            this.toolbar = toolbar;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showShareMenu() {
        if (toolbarHelper != null) {
            // Passes the toolbar and the current link to the helper; linkUrl is the URL from the
            // intent, not the page the WebView is on now.
            toolbarHelper.show(toolbar, linkUrl);
        }
    }

    // the pressed-state background of a button has the button's id plus 7
    void showPressedBackground(int buttonId) {
        if (toolbar != null) {
            View pressedView = toolbar.findViewById(buttonId + 7);
            if (pressedView != null) {
                pressedView.setVisibility(View.VISIBLE);
            }
        }
    }

    final int handleUrlScheme(String url) {
        if (url.startsWith("tel:")) {
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // The dialer receives the number and this activity finishes; any exception is only
                // logged, and 0 is still returned.
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                LannoToLog.w("adslefee SDK", "open tel err:" + ex);
            }
            return 0;
        } else if (url.contains("market://")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Asks the package manager whether any activity can take the market intent; if none
            // can, a short toast is shown instead of starting it.
            if (this.getPackageManager().queryIntentActivities(intent, 0)
                    .size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "无可用市场", 200).show();
            }
            return 0;
        } else if ((url.startsWith("http:")
                && url.toLowerCase().endsWith(".mp3"))
                || (url.startsWith("http:")
                && url.toLowerCase().endsWith(".mp4"))) {
            if (url.toLowerCase().endsWith(".mp3")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    // Media links are passed on with a wildcard audio or video type so a player
                    // app can claim them; a failure to start is only logged.
                    intent.setDataAndType(uri, "audio/*");
                    startActivity(intent);
                } catch (Exception e) {
                    LannoToLog.e("adslefee SDK", "splash startActivity err(mp3):" + e);
                }
            } else if (url.toLowerCase().endsWith(".mp4")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "video/*");
                    startActivity(intent);
                } catch (Exception e) {
                    LannoToLog.e("adslefee SDK", "splash startActivity err(mp4):" + e);
                }
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * The timer is cancelled on every call, but the adapter is notified only on the first.
     * Removing the key from SendClickSingleton before calling onPageComplete means each key is
     * reported at most once.
     */
    final void notifyPageComplete() {
        // Cancelling first stops a still-pending ToolbarTimerTask even when the report was already
        // sent.
        cancelTimer();
        if (!pageCompleted) {
            pageCompleted = true;

            if (!TextUtils.isEmpty(singletonKey)) {
                SendClickSingleton.getInstance();
                if (SendClickSingleton.getAdapterMap().containsKey(singletonKey)) {
                    // remove returns the adapter it drops, so the lookup and the removal happen in
                    // one step; the containsKey check keeps this from calling onPageComplete on a
                    // missing entry.
                    SendClickSingleton.getAdapterMap().remove(singletonKey).onPageComplete();
                }
            }
        }
    }

    /**
     * Refreshes the toolbar for the page just loaded. Back and forward get coloured icons and a
     * touch listener only when the WebView can move that way; otherwise they get grey icons and a
     * null listener, so touches on them do nothing. The spinner is hidden and the refresh image is
     * shown in its place.
     */
    void showLoadFinished() {
        try {
            refreshing = false;
            InputStream is;
            if (webView.canGoBack()) {
                is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back.png");
                if (is == null) {
                    is = LannoToUtilTool.openAsset(this, "webview_bar_back.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(new ToolbarTouchListener(this));
            } else {
                is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_back_grey.png");
                if (is == null) {
                    is = LannoToUtilTool.openAsset(this, "webview_bar_back_grey.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(null);
            }
            if (webView.canGoForward()) {
                is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next.png");
                if (is == null) {
                    is = LannoToUtilTool.openAsset(this, "webview_bar_next.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(new ToolbarTouchListener(this));
            } else {
                is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_next_grey.png");
                if (is == null) {
                    is = LannoToUtilTool.openAsset(this, "webview_bar_next_grey.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(null);
            }
            is = this.getClass().getResourceAsStream("/com/lannoto/assets/webview_bar_refresh.png");
            if (is == null) {
                is = LannoToUtilTool.openAsset(this, "webview_bar_refresh.png");
            }
            refreshButton.setImageDrawable(new BitmapDrawable(is));
            is.close();
            refreshButton.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            refreshContainer.setTag(3);
            refreshContainer.setOnTouchListener(new ToolbarTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the pressed image horizontally from 1.0 to 0.8 about its centre while fading it from
     * opaque to clear over 300 ms; FadeOutListener is handed the view and hears the scale
     * animation's events.
     */
    void hidePressedBackground(int buttonId) {
        if (toolbar != null) {
            View pressedView = toolbar.findViewById(buttonId + 7);
            if (pressedView != null) {
                FadeOutListener fadeOutListener = new FadeOutListener(this, pressedView);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                scaleAnimation.setInterpolator(new AccelerateInterpolator());
                scaleAnimation.setAnimationListener(fadeOutListener);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(300L);
                pressedView.startAnimation(animationSet);
            }
        }
    }

    /**
     * Inverse of showLoadFinished: hides the refresh image, shows the spinner and starts it if a
     * drawable is set, and sets the container's tag back to 6.
     */
    void showLoading() {
        try {
            refreshing = true;
            refreshButton.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            if (loadingIndicator.getDrawable() != null) {
                ((AnimationDrawable) loadingIndicator.getDrawable()).start();
            }
            refreshContainer.setTag(6);
            refreshContainer.setOnTouchListener(new ToolbarTouchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        toolbarHelper = new ToolbarHelper(this);
        // A true flag skips all of the setup below, so an interstitial opens with no content view,
        // no WebView and no toolbar.
        isS2sInterstitial = it.getBooleanExtra("isS2sInterstitial", false);
        if (!isS2sInterstitial) {
            double scale = LannoToScreenCalc.getDensity(this);
            // Toolbar height: 43 converted with the screen density; every button shares it through
            // layoutParams.
            double screenHeight = LannoToScreenCalc.convertToScreenPixels(43, scale);
            double paddingTop = LannoToScreenCalc.convertToScreenPixels(10, scale);
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

            FrameLayout.LayoutParams paramstop = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) paddingTop);

            RelativeLayout layout = new RelativeLayout(this);

            RelativeLayout.LayoutParams webViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            // The WebView fills the space above the view with id 51, the toolbar, which is pinned
            // to the parent's bottom.
            webViewLayoutParam.addRule(RelativeLayout.ABOVE, 51);

            RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) screenHeight);
            barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);

            LinearLayout toolbar = new LinearLayout(this);
            toolbar.setId(51);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);

            // A weight of 1 on each of the five wrapped buttons splits the toolbar width evenly
            // between them.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) screenHeight, 1);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            buildToolbar(toolbar, layoutParams);

            layout.addView(toolbar, barLayoutParams);
            layout.addView(webView, webViewLayoutParam);

            frameLayout.addView(layout, params);
            this.addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            webView.setWebViewClient(new WebViewCallback(this));

            Bundle bundle = getIntent().getExtras();
            linkUrl = bundle.getString("link");
            singletonKey = bundle.getString("sendClickSingleton");
            // The adapter is taken from the shared map only when the key is present, and it is
            // told right away that the browser has opened.
            if (!TextUtils.isEmpty(singletonKey)) {
                SendClickSingleton.getInstance();
                if (SendClickSingleton.getAdapterMap().containsKey(singletonKey)) {
                    adapter = SendClickSingleton.getAdapterMap().get(singletonKey);
                    if (adapter != null) {
                        adapter.openlefeeBrowser();
                    }
                }
            }

            isSplash = bundle.getBoolean("isSplash", false);
            title = bundle.getString("lefee_title");
            if (TextUtils.isEmpty(title)) {
                title = "APK";
            }
            // Download, redirect, image URL, package and install-prompt extras are read only for
            // non-splash pages; on a splash page those fields stay null or 0.
            if (!isSplash) {
                LannoToLog.d("adslefee SDK", "adslefeewebview :　lefee public webview ");
                downloadUrl = bundle.getString("durl");
                redirectUrl = bundle.getString("rurl");
                imageUrl = bundle.getString("iurl");
                packageName = bundle.getString("pkg");

                promptInstall = bundle.getInt("promptInstall", 0);
            } else {
                LannoToLog.d("adslefee SDK", "adslefeewebview :　lefee splash webview ");
            }

            // The timer is scheduled before the scheme check, so a link handled by handleUrlScheme
            // still reaches notifyPageComplete, which cancels it.
            if (!TextUtils.isEmpty(singletonKey)) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                ToolbarTimerTask timerTask = new ToolbarTimerTask(this);
                timer.schedule(timerTask, 2000);//设置延迟执行
            }

            // A handled scheme reports completion and closes this activity without loading
            // anything. For a tel: link, handleUrlScheme has already called finish, and finish is
            // called again here.
            int isScheme = handleUrlScheme(linkUrl);
            if (isScheme != -1) {
                notifyPageComplete();
                finish();
                return;
            }

            webView.setDownloadListener(new WebDownloadListener(this));
            webView.setWebChromeClient(new WebChromeListener(this));

            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);

            if (android.os.Build.VERSION.SDK_INT >= 8) {
                webSettings.setPluginState(WebSettings.PluginState.ON);
            }

            webSettings.setSupportZoom(true);

            // 不显示webview缩放按钮
            webSettings.setBuiltInZoomControls(true);
            LannoToUtilTool.disableZoomControls(webSettings, webView);

            // The page first appears at 25 percent scale; with wide viewport and zoom support on,
            // the user can zoom in from there.
            webView.setInitialScale(25);

            webView.loadUrl(linkUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on both paths so the adapter always hears that the browser closed, then the
        // reference is dropped.
        if (adapter != null) {
            adapter.lefeeBrowserClose();
            adapter = null;
        }
        if (isS2sInterstitial) {
            SendClickSingleton.getInstance();
            HashMap<String, LannoToAdapter> s2sAdapters = SendClickSingleton.getAdapterMap();
            // The interstitial path removes only the entry stored under a null key; singletonKey
            // is never read from the intent in this case.
            if (s2sAdapters != null && s2sAdapters.containsKey(null)) {
                s2sAdapters.remove(null);
            }
        } else {
            cancelTimer();

            if (webView != null) {
                // Loading is stopped before destroy, and the field is nulled so nothing later
                // touches the destroyed WebView.
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }

            if (!TextUtils.isEmpty(singletonKey)) {
                SendClickSingleton.getInstance();
                // Clears the entry if notifyPageComplete has not already removed it, so an adapter
                // left in the map never outlives this activity.
                if (SendClickSingleton.getAdapterMap().containsKey(singletonKey)) {
                    SendClickSingleton.getAdapterMap().remove(singletonKey);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // For an interstitial the back key is consumed and ignored. Otherwise the splash listener
        // is told first, only for splash pages, and then the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isS2sInterstitial) {
                return true;
            }
            //闪屏关闭监听，按返回键时调用
            if (LannoToSplash.listener != null && isSplash) {
                LannoToSplash.listener.onSplashClose();
            }
            finish();
        }
        // super.onKeyDown still runs for every key, and the method returns false even after it has
        // handled back.
        super.onKeyDown(keyCode, e);
        return false;
    }

    @Override
    protected void onPause() {
        if (toolbarHelper != null) {
            // Closes anything showShareMenu opened so it does not stay shown while the activity is
            // paused.
            toolbarHelper.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
