/*
 * A banner ad container that an Activity adds by code or inflates from XML, then fills with ad
 * subviews that rotate over time. Construction runs init, which registers lifecycle callbacks on
 * the Application, starts a startup thread and schedules the config request on the scheduler.
 * isReadyLoadAd sets the info-finished flag and calls refreshAdState, the gate that pauses the
 * core unless all five state flags are true, and otherwise posts a refresh on the main-thread
 * handler. pushSubView swaps subviews with a transition picked from the current config and may add
 * a close button, whose taps onInterceptTouchEvent detects. clearThread tears down the scheduler,
 * timer, core and close icon.
 */
package com.lannoto.adview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lannoto.controller.LannoToBannerCore;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.controller.service.LannoToCountService;
import com.lannoto.controller.service.LannoToUpdateService;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLayoutPosition;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.CacheCleaner;
import com.lannoto.util.TaskScheduler;
import com.lannoto.video.AdapterBuilder;
import com.lannoto.controller.configsource.RefreshLoadTask;
import com.lannoto.controller.configsource.LocationTask;
import com.animation.transition.LayoutTransitionAnimation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Implements LannoToConfigInterface so the tasks it schedules can be handed this view and reach
 * its handler, scheduler, config center and activity through that interface.
 */
public class LannoToBannerView extends RelativeLayout implements
        LannoToConfigInterface {

    /**
     * Shared by every banner, and read only in init, so changing it affects banners created
     * afterwards but not the visibility of existing ones.
     */
    private static boolean allADEnable = true;

    /**
     * Static list shared across instances, created in init if still null; clearThread removes each
     * entry whose referent is this view's activity.
     */
    public static ArrayList<WeakReference<Activity>> list_activity;

    /**
     * Weak reference to this view, set in init; isGetinfoRefresh and onInterceptTouchEvent read it
     * and treat a cleared reference as "no banner".
     */
    public WeakReference<LannoToBannerView> adslefeeLayoutReference;

    /**
     * Null until assigned outside this class; every use here is null-checked, refreshAdState
     * treats null or stopped as needing a refresh, and clearThread sets it back to null.
     */
    LannoToBannerCore bannerCore;

    String appId = "";

    /**
     * Filled in init from LannoToDeviceInfo for the activity passed in.
     */
    String userAgent;

    /**
     * layout当前的可见状态标志
     */
    private boolean windowVisibleFlag = false;

    /**
     * windowFocus标志
     */
    private boolean windowFocusFlag = true;

    /**
     * ad visible标志
     */
    private boolean adViewVisibleFlag = true;

    /**
     * activity暂停状态标志
     */
    private boolean activityStateFlag = true;
    public boolean activityStateFlag_banner_core = true;

    /**
     * 数据初始化完成标志
     */
    private boolean getInfoFinishFlag = false;

    /**
     * Bound to the main looper, so runnables posted from any thread, such as the refresh posted by
     * refreshAdState, run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the config request, load, location and refresh tasks off the UI thread; clearThread
     * cancels its tasks and shuts it down.
     */
    public final TaskScheduler scheduler = new TaskScheduler();

    /**
     * Weak so the banner does not keep a finished activity alive; set in init, and createAnimation
     * dereferences it without a null check, passing null on if the activity has been collected.
     */
    public WeakReference<Activity> activityReference;

    LannoToListener listener;
    // 配置信息
    public LannoToConfigCenter configCenter;
    // 超级View用于切换动画
    public WeakReference<RelativeLayout> superViewReference;

    /**
     * 定时器
     */
    Timer refreshTimer;

    /**
     * Background for the close button; pushSubView builds a close button only when this is
     * non-null, and clearThread recycles its bitmap.
     */
    BitmapDrawable closeIcon;

    /**
     * Created once, lazily, in pushSubView and reused for every later push; its on-screen
     * rectangle is the hit area for closing the banner.
     */
    Button closeButton = null;

    /**
     * Built once, on the first push that needs it, as an 18dp square aligned to the parent's right
     * edge.
     */
    RelativeLayout.LayoutParams closeParams = null;

    /**
     * Replaced with a new container on every push that shows a close button; it is what gets laid
     * over the ad area.
     */
    RelativeLayout closeContainer = null;

    /**
     * Layout params for the close container, rebuilt on each push from the resolved ad size.
     */
    private RelativeLayout.LayoutParams subViewParams = null;

    private boolean adEnabled = true;
    /**
     * flag: Whether when click on the advertisement, if have a dialog download,
     * true pop-up download dialog
     */
    public boolean downloadIsShowDialog = false;
    /**
     * flag: Other size of ad transparent or not
     */
    public boolean isOtherSizes = true;
    /**
     * flag: initial visibility
     */
    boolean initialVisible = true;
    /**
     * Only refreshAdState reads it: it stops posting the refresh runnable but does not stop the
     * pause path.
     */
    public boolean isNotRefreshReq = false;// 是否关掉广告条轮换功能,true为关闭
    /**
     * Kept in step with the close button's visibility by setCloseButtonVisibility; when false,
     * taps on the close area count as ad clicks.
     */
    private boolean closeButtonEnabled = true;

    /**
     * Namespace template of the XML attributes
     */
    private String domainTemplate = "http://www.%s.com";

    // The current subview
    ViewGroup currentSubView = null;

    // Determine whether the switch between animation
    boolean isAnimating = false;

    /**
     * Delegates to AdapterBuilder with the activity from the weak reference; forward is true for
     * the view coming in and false for the view going out.
     */
    private Animation createAnimation(ViewGroup superView, int transition,
            boolean forward) {
        return new AdapterBuilder().createAnimation(transition, superView,
                activityReference.get(), forward);
    }

    /**
     * For use in interface structure
     * 
     * @param activity
     *            :
     *            You set off a banner of the Activity will create one
     *            LannoToLayout it corresponds to
     * @param appId
     *            :
     *            AdSid you get from the ad platform. This value determines who
     *            are you and the information you get, so be sure to fill
     *            out the correct.
     */
    public LannoToBannerView(Activity activity, String appId) {
        super(activity);
        // init runs after super because it calls setVisibility and creates child state on this
        // view.
        init(activity, appId);
    }

    /**
     * For use in interface structure
     * 
     * @param activity
     *            :
     *            You set off a banner of the Activity will create one
     *            LannoToLayout it corresponds to
     * @param sid
     *            :
     *            AdSid you get from the ad platform. This value determines
     *            who are you and the information you get, so be sure to fill
     *            out the correct.
     * @param layoutPosition
     *            :
     *            Adslefee layout located in the components of the position
     *            of adslefee
     */
    public LannoToBannerView(Activity activity, String sid,
            LannoToLayoutPosition layoutPosition) {
        super(activity);
        init(activity, sid);
        // Must follow init, which sets activityReference; addBannerToActivity returns without
        // adding the view if that reference is still missing.
        this.addBannerToActivity(layoutPosition);
    }

    /**
     * For use in interface structure
     * 
     * @param activity
     *            :
     *            You set off a banner of the Activity will create one
     *            LannoToLayout it corresponds to
     * @param sid
     *            :
     *            AdSid you get from the ad platform. This value determines
     *            who are you and the information you get, so be sure to fill
     *            out the correct.
     * @param layoutPosition
     *            :
     *            Adslefee layout located in the components of the position
     *            of lannoto
     * @param isVisible
     *            :
     *            Whether the initial hidden display
     */
    public LannoToBannerView(Activity activity, String sid,
            LannoToLayoutPosition layoutPosition, boolean isVisible) {
        super(activity);

        this.initialVisible = isVisible;
        init(activity, sid);
        this.addBannerToActivity(layoutPosition);
    }

    /**
     * For use in interface structure
     * 
     * @param activity
     *            :
     *            You set off a banner of the Activity will create one
     *            LannoToLayout it corresponds to
     * @param sid
     *            :
     *            AdSid you get from the ad platform
     * @param isVisible
     *            :
     *            Whether the initial hidden display
     */
    public LannoToBannerView(Activity activity, String sid, boolean isVisible) {
        super(activity);

        this.initialVisible = isVisible;
        init(activity, sid);
    }

    /**
     * For xml format
     * 
     * @param context
     *            : You set off a banner of the Activity will create
     *            one LannoToLayout it corresponds to
     * @param attrs
     *            : Properties defined in XML files
     */
    public LannoToBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String sid = "";
        // The sid may be a string resource reference or a literal, both under the namespace built
        // from domainTemplate; a result of 0 means no resource, so the raw attribute value is used
        // instead.
        int sidResourceID = attrs.getAttributeResourceValue(
                String.format(domainTemplate, "lannoto"), "sid", 0);
        if (sidResourceID == 0) {
            sid = attrs.getAttributeValue(
                    String.format(domainTemplate, "lannoto"), "sid");
        } else {
            sid = getResources().getString(sidResourceID);
        }
        // An empty or missing sid is only logged; init still runs with it.
        if (TextUtils.isEmpty(sid)) {
            LannoToLog.e("adslefee SDK", "You forget input sid for xml type!!");
        }
        String errorMessage = "init error";
        try {
            // Inflating with a context that is not an Activity throws here, so init is skipped and
            // configCenter and the references stay null.
            Activity activity = (Activity) context;
            init(activity, sid);
        } catch (ClassCastException ce) {
            errorMessage = "Use inflater Must be in Activity";
            LannoToLog.e("adslefee SDK", errorMessage, ce);
            return;
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", errorMessage, e);
            return;
        }

    }

    /*************************** 初始化 *************************/
    private void init(Activity activity, String sid) {
        // Created before the try so configCenter is non-null even if a later step of init throws.
        configCenter = new LannoToConfigCenter();
        try {
            // Starting visibility comes from the static switch; the setVisibility override also
            // clears any animation.
            if (allADEnable) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            LannoToLog.d_developer("adslefee SDK", "Welcome to use lefee SDK 2.0.3"
                    + "\nYour appId is " + sid);
            LannoToLog.d("adslefee SDK", "Internal version number :2000300");

            // 注册lifecycle 回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    Application application = activity.getApplication();
                    application.registerActivityLifecycleCallbacks(new BannerLifecycleCallbacks(this));
                } catch (Exception e) {
                    LannoToLog.w("adslefee SDK",
                            "adslefeelayout registerActivityLifecycleCallbacks error", e);
                }
            }
            // Runs BannerStartupRunnable on its own plain thread, apart from the scheduler,
            // concurrently with the rest of init.
            new Thread(new BannerStartupRunnable(this, activity)).start();

            userAgent = LannoToDeviceInfo.getUserAgent(activity);

            adslefeeLayoutReference = new WeakReference<LannoToBannerView>(
                    this);

            // The "super view" is this banner itself, which is why pushSubView can cast it back to
            // LannoToBannerView and add subviews to it.
            superViewReference = new WeakReference<RelativeLayout>(this);
            activityReference = new WeakReference<Activity>(activity);

            if (list_activity == null) {
                list_activity = new ArrayList<WeakReference<Activity>>();
            }
            LannoToLog.e("list_activity add size " + list_activity.size());
            // Zero delay: the config request starts as soon as the scheduler picks it up; the same
            // object serves as both the view and the config interface.
            scheduler.schedule(new ConfigRequestTask(this, this, activity, sid), 0,
                    TimeUnit.SECONDS);

            LannoToUtil.checkInstalledReceiver(activity);

            Intent updateCpa = new Intent(activity, LannoToUpdateService.class);
            Intent updateCount = new Intent(activity, LannoToCountService.class);

            // resolveService returns null when the manifest declares no matching service, so
            // cachedUrl becomes "0" only if both services are declared and "1" otherwise.
            if (activity.getPackageManager().resolveService(updateCpa, 0) != null
                    && activity.getPackageManager().resolveService(updateCount, 0) != null) {
                LannoToUtil.cachedUrl = "0";
                LannoToLog.e("adslefee SDK", "cpaService  is  configured");
            } else {
                LannoToUtil.cachedUrl = "1";
                LannoToLog.e("adslefee SDK", "cpaService  is not configured");
            }
        } catch (Exception e) {
            // Any failure in init is only logged, leaving the view partly set up, for example with
            // a null activityReference.
            LannoToLog.e("adslefee SDK", "adslefeelayout init error ", e);
        }
    }

    /**
     * Cancelling first keeps at most one pending SubViewTimerTask per banner; the new Timer fires
     * once after 820 ms on its own background thread.
     */
    static void startSubViewTimer(LannoToBannerView view, ViewGroup oldView) {
        view.cancelRefreshTimer();
        view.refreshTimer = new Timer();
        view.refreshTimer.schedule(new SubViewTimerTask(view, oldView), 820L);
    }

    /**
     * Sets isAnimating on the given view back to false.
     */
    static void resetAnimating(LannoToBannerView view, boolean animating) {
        view.isAnimating = false;
    }

    /**
     * Re-evaluated on every focus, visibility and init-finish change; if the gate is open and the
     * core is running, nothing happens. For example, gaining focus before config is done only
     * calls pauseRotate.
     */
    private void refreshAdState() {
        LannoToLog.d("adslefee SDK", "adslefeeLayout changeAdviewState");
        LannoToLog.d("adslefee SDK", "windowFocusChangedFlag>"
                + windowFocusFlag + "<windowVisibilityFlag>" + windowVisibleFlag
                + "<activityStateFlag>" + activityStateFlag
                + "<adViewVisibilityFlag>" + adViewVisibleFlag
                + "<getInfoFinishFlag>" + getInfoFinishFlag + "<adslefeeCore>"
                + bannerCore);
        if (bannerCore != null)
            LannoToLog.d("adslefee SDK", "adslefeeLayout isStop "
                    + bannerCore.stopped);

        // All five flags must be true for ads to rotate: window focus, window visible, view
        // visible, config finished and activity running.
        if (!windowFocusFlag || !windowVisibleFlag || !adViewVisibleFlag
                || !getInfoFinishFlag || !activityStateFlag) {
            if (bannerCore != null)
                bannerCore.pauseRotate();
            return;
        }
        // A missing or stopped core means no rotation is active, so a refresh is posted to the
        // main thread unless rotation is switched off.
        if (null == bannerCore || (null != bannerCore && bannerCore.stopped)) {
            try {
                LannoToLog.i("adslefee SDK",
                        "Banner is not ManualRefresh mode \uff01");
                if (!isNotRefreshReq)
                    handler.post(new RefreshAdRunnable(this));
                else
                    LannoToLog.i("adslefee SDK", "Banner is开发者设置为不轮换！");
            } catch (Exception e) {
                if (!isNotRefreshReq)
                    handler.post(new RefreshAdRunnable(this));
                else
                    LannoToLog.i("adslefee SDK", "Banner is开发者设置为不轮换！");
            }
        }
    }

    /**
     * 缓存清理
     */
    public static void clear() {
        // Static: it empties the config map shared through LannoToConfigCenter and the cache, so
        // it affects every banner, not just one.
        LannoToLog.d_developer("adslefee SDK", "cache Is Cleaning");
        if ((LannoToConfigCenter.ramConfig != null)
                && !LannoToConfigCenter.ramConfig.isEmpty()) {
            LannoToConfigCenter.ramConfig.clear();
        }
        CacheCleaner.clearCache();
    }

    /*************************** 定时器 *************************/
    /**
     * 取消定时器
     */
    final void cancelRefreshTimer() {
        // The field is nulled because a cancelled Timer cannot schedule again; startSubViewTimer
        // always creates a fresh one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /************************** banner enable *******************/

    public static boolean isAllADEnable() {
        // Process-wide switch, as opposed to the per-instance isADEnable.
        return allADEnable;
    }

    public static void setAllADEnable(boolean isEnable) {
        allADEnable = isEnable;
    }

    /************************* set/get *************************/
    public final LannoToListener getLannoToListener() {
        return this.listener;
    }

    /**
     * Changes the view hierarchy, so it must run on the UI thread. It keeps only oldView and
     * newView, adds newView if needed, animates the change per the config's transition value, then
     * may add a close button and starts a SubViewThread for the new view.
     */
    public final void pushSubView(ViewGroup oldView, ViewGroup newView,
            int width, int height) {

        RelativeLayout superview = superViewReference.get();
        if (null == superview) {
            return;
        }
        final int count = superview.getChildCount();

        // 从当前的顶层view向下移除view; 移除view的目的,是使新建的view在所有view的上方
        boolean newViewFound = false;
        // Iterating from the last index down keeps lower indices valid while children are removed;
        // everything except oldView and newView is dropped, including an earlier close container.
        for (int i = count - 1; i >= 0; i--) {
            View child = superview.getChildAt(i);
            if (newView == child) {
                newViewFound = true;
            } else {
                if (oldView == null || oldView != child) {
                    superview.removeView(child); // 注意这里移除的是除了oldView和newView以外的所有的view
                }
            }
        }
        // The cast holds because superViewReference is set to this banner in init.
        LannoToBannerView adView = (LannoToBannerView) superview;
        // Read from the current config data; if that data is missing this throws, and pushSubView
        // has no catch around it.
        int transition = adView.configCenter.adslefeeConfigDataList
                .getCurConfigData().getExtra().transition;

        // Randomly selected animation effects
        if (transition == 8) {
            // Generate random num
            transition = Math.abs(new Random().nextInt()) % 9 + 1;
            if (transition > 7) {
                transition += 1;
            }
        }

        // 如果为NONE模式,删除oldView,且不添加动画
        if (transition == 0) {
            // Transition 0 means no animation, so oldView is removed at once.
            removeView(oldView);
        }
 
        // 将新建的view添加到最上方
        if (!newViewFound) {
            // Centered in the banner at the requested width and height.
            LayoutParams al_params = new LayoutParams(width, height);
            al_params.addRule(CENTER_IN_PARENT, -1);
            try {
                // A view can have only one parent and addView throws otherwise, so newView is
                // detached from any earlier parent first.
                ViewParent vp = newView.getParent();
                if (vp != null) {
                    ViewGroup pview = (ViewGroup) vp;
                    pview.removeView(newView);
                }
                superview.addView(newView, 0, al_params);
            } catch (Exception e) {
                LannoToLog.e("adslefee SDK", "adslefeelayout pushSubView err: "
                        + e);
            }

        }
        // 根据动画类型进行动画的设置
        if (transition != 0) {
            // Values 1, 2, 9 and 10 animate the whole banner; for these AdapterBuilder must return
            // a LayoutTransitionAnimation, or the cast below throws.
            if (transition == 1 || transition == 2 || transition == 9
                    || transition == 10) { // 全局动画设置
                Animation animation = adView.createAnimation(superview,
                        transition, true);
                superview.clearAnimation();
                LayoutTransitionAnimation anim = (LayoutTransitionAnimation) animation;
                // The finish callback receives oldView, while the listener gets null; fillAfter
                // keeps the end state of the banner-wide animation after it ends.
                anim.setFinishCallback(new TransitionFinishCallback(this, oldView));
                animation.setAnimationListener(new SubViewAnimationListener(this, null));
                anim.setFillAfter(true);
                // Set before starting so other code can see a transition in progress;
                // resetAnimating sets it back to false.
                isAnimating = true;
                superview.startAnimation(animation);
            } else { // 局部动画设置
                if (oldView != null) {
                    Animation animation = adView.createAnimation(oldView,
                            transition, false);
                    // Clears whatever animation is still on the previous current subview before
                    // the outgoing animation starts.
                    currentSubView.clearAnimation();
                    oldView.startAnimation(animation);
                }
                if (newView != null) {
                    Animation animation = adView.createAnimation(newView,
                            transition, true);
                    animation.setAnimationListener(new SubViewAnimationListener(this, oldView));
                    newView.clearAnimation();
                    newView.startAnimation(animation);
                }
            }
        }
        LannoToLog.d("adslefee SDK", "Added subview");

        // 广告条关闭
        LannoToExtra extra = configCenter.adslefeeConfigDataList.getCurConfigData()
                .getExtra();
        // A close button is only added when the config asks for one and the ad type is 0 or 16.
        if ((extra.close == 1 && configCenter.getAdType() == 0)
                || (extra.close == 1 && configCenter.getAdType() == 16)) {
            try {
                Activity activity = this.activityReference.get();
                if (null != activity && null != closeIcon && newView != null
                        && superview != null) {
                    boolean isCreateNew = false;
                    // The ad size is taken from the arguments, then the laid-out size, then the
                    // measured size, and each must exceed 100 by 20 px. Example: 320 by 50 passes
                    // at once; 0 by 0 before layout falls through to the full-width fallback.
                    if (width > 100 && height > 20) {
                    } else {
                        width = newView.getWidth();
                        height = newView.getHeight();
                        if (width > 100 && height > 20) { // 这里以宽 大于
                                                          // 100px作为一个判断的标准
                        } else { // 此时宽高不足, 改用测量的宽高
                            width = newView.getMeasuredWidth();
                            height = newView.getMeasuredHeight();
                            if (width > 100 && height > 20) {

                            } else {
                                // The fixed id lets the ALIGN_RIGHT rule refer to newView; the
                                // close container then spans the parent's width at wrap height.
                                newView.setId(10001);
                                isCreateNew = true;
                                subViewParams = null;
                                subViewParams = new LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT);
                                subViewParams.addRule(CENTER_IN_PARENT, -1);
                                subViewParams.addRule(ALIGN_RIGHT, 10001);
                            }
                        }
                    }
                    if (isCreateNew) {
                    } else {
                        subViewParams = null;
                        subViewParams = new LayoutParams(width, height);
                        subViewParams.addRule(CENTER_IN_PARENT, -1);
                    }

                    // The reused button is detached from the previous container so it can be added
                    // to the new one.
                    if (this.closeContainer != null && closeButton != null) {
                        this.closeContainer.removeView(closeButton);
                    }
                    if (isCreateNew) {
                        closeContainer = null;
                        // When no usable size was found, the close layer is a CloseButtonLayout
                        // built around newView and the banner instead of a plain container.
                        closeContainer = new CloseButtonLayout(this, activity
                                , newView, superview, activity);
                    } else {
                        closeContainer = null;
                        closeContainer = new RelativeLayout(activity);
                        // 设置close_view 添加到newview,make close_view always on top.
                        if (closeParams == null) {
                            if (configCenter.getAdType() == 0) {
                                closeParams = new LayoutParams(
                                        (int) (18.0 * LannoToScreenCalc
                                                .getDensity(activity)),
                                        (int) (18.0 * LannoToScreenCalc
                                                .getDensity(activity)));
                                closeParams.addRule(ALIGN_PARENT_RIGHT, -1);
                                closeParams.setMargins(0, 0, 0, 0);
                            } else if (configCenter.getAdType() == 16) {
                                closeParams = new LayoutParams(
                                        (int) (18.0 * LannoToScreenCalc
                                                .getDensity(activity)),
                                        (int) (18.0 * LannoToScreenCalc
                                                .getDensity(activity)));
                                closeParams.addRule(ALIGN_PARENT_RIGHT, -1);
                                closeParams.setMargins(0, 0, 0, 0);
                            }
                        }

                        if (closeButton == null) {
                            closeButton = null;
                            closeButton = new Button(activity);
                            // setBackgroundDrawable is the form that also works before API 16.
                            closeButton.setBackgroundDrawable(closeIcon);
                        } else {
                            // If the reused button still has a parent, all children of that parent
                            // are removed so the button can be added again.
                            ViewParent vp = closeButton.getParent();
                            if (vp != null) {
                                RelativeLayout pview = (RelativeLayout) vp;
                                pview.removeAllViews();
                            }
                        }
                        closeContainer.addView(closeButton, closeParams);
                    }
                    // addView appends, so the close layer is drawn above the subviews; showing the
                    // button also sets closeButtonEnabled for the tap check.
                    superview.addView(closeContainer, subViewParams);
                    setCloseButtonVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Failures in the close-button step are only printed; the push still completes
                // below.
                e.printStackTrace();
            }
        }
        // Updated even when the close step failed; the next push reads it to clear the outgoing
        // animation.
        currentSubView = newView;

        if (bannerCore != null && newView != null) {
            // A new SubViewThread is started for every push, but only when a core exists.
            new SubViewThread(this, newView).start();
        }
    }

    /**
     * Determine the location
     * 
     * @param layoutPosition
     */
    protected void addBannerToActivity(LannoToLayoutPosition layoutPosition) {
        // Needs the activity reference that init sets; without it the banner is not added.
        Activity activity = null;
        if (null != activityReference) {
            activity = activityReference.get();
        }
        if (null == activity) {
            LannoToLog.d("adslefee SDK",
                    "addContentView failure error: activity is null");
            return;
        }
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (layoutPosition == LannoToLayoutPosition.LEFT_TOP) {
            // The gravity constants use separate bits, so adding them gives the same value as
            // OR-ing them.
            layoutParams.gravity = Gravity.LEFT + Gravity.TOP;
        } else if (layoutPosition == LannoToLayoutPosition.CENTER_TOP) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP;
        } else if (layoutPosition == LannoToLayoutPosition.RIGHT_TOP) {
            layoutParams.gravity = Gravity.RIGHT + Gravity.TOP;
        } else if (layoutPosition == LannoToLayoutPosition.LEFT_MIDDLE) {
            layoutParams.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
        } else if (layoutPosition == LannoToLayoutPosition.CENTER_MIDDLE) {
            layoutParams.gravity = Gravity.CENTER;
        } else if (layoutPosition == LannoToLayoutPosition.RIGHT_MIDDLE) {
            layoutParams.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
        } else if (layoutPosition == LannoToLayoutPosition.LEFT_BOTTOM) {
            layoutParams.gravity = Gravity.LEFT + Gravity.BOTTOM;
        } else if (layoutPosition == LannoToLayoutPosition.CENTER_BOTTOM) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM;
        } else if (layoutPosition == LannoToLayoutPosition.RIGHT_BOTTOM) {
            layoutParams.gravity = Gravity.RIGHT + Gravity.BOTTOM;
        } else {
            // A null or unknown position adds the view with no gravity, leaving placement to
            // FrameLayout's default.
            activity.addContentView(this, layoutParams);
            return;
        }
        activity.addContentView(this, layoutParams);
    }

    @Override
    public void addLeFeeView(ViewGroup view, RelativeLayout.LayoutParams layout) {
        // Index 0 puts the added view first among the children.
        addView(view, 0, layout);
    }

    public final void loadAd() {
        // Queues LoadAdTask on the scheduler with zero delay, off the UI thread.
        scheduler.schedule(new LoadAdTask(this), 0, TimeUnit.SECONDS);
    }

    public void clearThread() {
        LannoToLog.d("adslefee SDK", "Thread Is Cleaning");
        if (activityReference != null && activityReference.get() != null) {
            Activity activity = activityReference.get();
            // 这里移除静态的list_activity中的activity,去除页面的无用的引用
            if (list_activity != null && list_activity.size() > 0) {
                // After a removal i is decremented so the element that moved into slot i is
                // checked too. Example: for [A, A, B] both A entries are removed.
                for (int i = 0; i < list_activity.size(); i++) {
                    if (list_activity.get(i).get() == activity) {
                        list_activity.remove(i--);
                    }
                }
                LannoToLog.e("list actiivty size == " + list_activity.size());
            }
        }

        if (null != scheduler) {
            // Cancels pending tasks and then shuts the scheduler down, so it is not meant to be
            // scheduled on again.
            scheduler.cancelAll();
            scheduler.shutdown();
        }
        cancelRefreshTimer();
        
        if (bannerCore != null) {
            // The core is paused, its thirty-minute refresh stopped and its adapters cleared
            // before the reference is dropped; later null checks then skip it.
            bannerCore.pauseRotate();
            bannerCore.destroyThirtyMinutesRefresh();
            bannerCore.clearAdapters();
            bannerCore = null;
        }
        
        Bitmap bitmap = closeIcon == null ? null : closeIcon.getBitmap();
        // A bitmap is only recycled if it has not been already.
        if (null != bitmap && !bitmap.isRecycled())
            bitmap.recycle();
        CacheCleaner.clearCache();
    }


    @Override
    public WeakReference<Activity> getActivityReference() {
        return this.activityReference;
    }

    @Override
    public boolean getDownloadIsShowDialog() {
        return this.downloadIsShowDialog;
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public boolean getIsOtherSizes() {
        return this.isOtherSizes;
    }

    @Override
    public TaskScheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public LannoToConfigCenter getadslefeeConfigCenter() {
        return this.configCenter;
    }

    public boolean isADEnable() {
        return adEnabled;
    }
    

    @Override
    public boolean isGetinfoRefresh() {
        // True only when both weak references are live and the activity is not finishing; any
        // exception along the way leaves the answer false.
        boolean isAllowRefresh = false;
        try {
            if ((adslefeeLayoutReference == null)
                    || (adslefeeLayoutReference.get() == null)) {
                isAllowRefresh = false;
            } else {
                if ((activityReference == null)
                        || (activityReference.get() == null)) {
                    isAllowRefresh = false;
                } else {
                    Activity activity = activityReference.get();
                    if (activity.isFinishing()) {
                        isAllowRefresh = false;
                    } else {
                        isAllowRefresh = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return isAllowRefresh;
    }

    @Override
    public void isReadyLoadAd() {
        LannoToLog.d_developer("adslefee SDK", "getInfo finish");

        // Location is requested only when the current config's extra has locationOn set to 1.
        if (configCenter.adslefeeConfigDataList.getCurConfigData()
                .getExtra().locationOn == 1) {
            scheduler.schedule(new LocationTask(this, this), 0,
                    TimeUnit.SECONDS);
        }

        // Set before refreshAdState so the gate can open; the listener's onInitFinish is called
        // first.
        getInfoFinishFlag = true;
        // 初始化完成回调
        if (listener != null)
            listener.onInitFinish();
        refreshAdState();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; the event is never intercepted here and always continues to
        // super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (adslefeeLayoutReference != null) {
                LannoToExtra extra = null;
                LannoToBannerView banner = null;
                try {
                    banner = adslefeeLayoutReference.get();
                    if (banner != null) {
                        extra = banner.configCenter.adslefeeConfigDataList
                                .getCurConfigData().getExtra();
                    }
                } catch (Exception e) {

                }
                // 点击广告条关闭区边界检查
                if (extra != null && banner != null && extra.close == 1
                        && closeButtonEnabled && closeButton != null) {

                    Rect closeShowRect = new Rect();
                    closeButton.getGlobalVisibleRect(closeShowRect);
                    int closetop = closeShowRect.top;
                    int close_bottom = closeShowRect.bottom;
                    int close_left = closeShowRect.left;
                    int close_right = closeShowRect.right;

                    Rect AdLayoutRect = new Rect();
                    banner.getGlobalVisibleRect(AdLayoutRect);
                    int adlayout_top = AdLayoutRect.top;
                    // The button's global rectangle is shifted by the banner's global top-left so
                    // it matches ev.getX/getY, which are relative to this view. Example: banner at
                    // (0, 1000) and button at 684 to 720 by 1000 to 1036 gives local 684 to 720 by
                    // 0 to 36.
                    closetop -= adlayout_top;
                    close_bottom -= adlayout_top;

                    int adlayout_left = AdLayoutRect.left;
                    close_left -= adlayout_left;
                    close_right -= adlayout_left;

                    float lastY = ev.getY();
                    float lastX = ev.getX();
                    if (lastY >= closetop && lastY <= close_bottom
                            && lastX >= close_left && lastX <= close_right) {
                        // Without a listener the banner always hides; with one, it hides only when
                        // onCloseAd returns false.
                        boolean isFinish = false;
                        if (listener != null) {
                            isFinish = !listener.onCloseAd();
                        } else {
                            isFinish = true;
                        }

                        if (isFinish) {
                            banner.setVisibility(View.GONE);
                        }
                        // Returning here skips layoutClick, so a tap on the close area is not
                        // counted as an ad click.
                        return super.onInterceptTouchEvent(ev);
                    }
                }
            }
            if (bannerCore != null) {
                // Any other press on the banner is reported to the core as a click.
                bannerCore.layoutClick();

            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        LannoToLog.d("adslefee SDK", "layout onVisibilityChanged");
        // The view counts as visible only for VISIBLE; INVISIBLE and GONE both pause rotation.
        adViewVisibleFlag = (visibility == View.VISIBLE);
        refreshAdState();
        super.onVisibilityChanged(v, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus, for example to a dialog, pauses rotation through refreshAdState.
        windowFocusFlag = hasWindowFocus;
        LannoToLog.d("adslefee SDK", "layout onWindowFocusChanged");
        refreshAdState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LannoToLog.d("adslefee SDK", "layout onWindowVisibilityChanged");
        // Only VISIBLE counts as visible; a hidden window pauses rotation.
        windowVisibleFlag = (visibility == View.VISIBLE);
        refreshAdState();
    }

    @Override
    public void removeLeFeeView() {
        // Removes every child, the close layer included.
        removeAllViews();
    }

    public void setADEnable(boolean isEnable) {
        // Per-instance switch; hiding triggers onVisibilityChanged, which pauses rotation.
        this.adEnabled = isEnable;
        if (this.adEnabled)
            this.setVisibility(View.VISIBLE);
        else
            this.setVisibility(View.GONE);
    }

    public void setLannoToListener(LannoToListener listener) {
        this.listener = listener;
        // The listener is handed to the core only if the core exists and has none yet; later
        // replacements do not reach an existing core.
        if (null != bannerCore && null == bannerCore.getListener()) {
            bannerCore.setListener(listener);
        }

    }

    @Override
    public void setCloseButtonVisibility(int flag) {
        // Does nothing before the first close button exists; INVISIBLE and GONE both turn off the
        // close tap check.
        if (null != closeButton) {
            closeButton.setVisibility(flag);
            if (flag == View.VISIBLE) {
                closeButtonEnabled = true;
            } else {
                closeButtonEnabled = false;
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        LannoToLog.d("adslefee SDK", "adslefeeLayout setVisibility" + visibility);
        // Drops any animation on this view, including a banner-wide transition held by fillAfter,
        // before the visibility changes.
        clearAnimation();
        super.setVisibility(visibility);
    }

    @Override
    public void isSplashNotGetInfo() {
    }

    /** Gets the config anew when the refresh time comes. */
    public void onThirtyMinutesRefresh() {
        // Queued on the same scheduler as the initial config request, with zero delay.
        scheduler.schedule(new RefreshLoadTask(this), 0, TimeUnit.SECONDS);
    }

}
