/*
 * Robolectric tests of LannoToSplash. splash() mounts a full-screen container, builds the splash
 * for an app ID on it, records each listener callback as an event string and fires one pre-draw
 * pass by hand. Tests wait on those events and on the server's recorded requests, and look up the
 * rendered WebView inside the container. The container field holds only the latest splash's
 * container, so a second splash() call in the same test replaces it.
 */
package com.lannoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lannoto.SdkTestHost;
import com.lannoto.adapters.api.LannoToSplashAdapter.MyJavaScriptInterface;
import com.lannoto.adview.LannoToWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends SdkTestHost {
    /**
     * Reassigned by each splash() call; tests read the child count and the WebView from it.
     */
    private FrameLayout container;

    private LannoToSplash splash(String appId) {
        container = new FrameLayout(activity);
        // The container is attached to the activity before the splash is built, so it already has
        // a parent and a view tree.
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LannoToSplash splash = new LannoToSplash(activity, appId, container);
        splash.setLannoToSplashListener(new LannoToSplashListener() {
            @Override public void onSplashSucceed() { event("succeed"); }
            // Click events carry the network name, so "click LannoTo" marks the splash's own
            // network. Real clicks are recorded with no name, so every tap counts there.
            @Override public void onSplashClickAd(String nw) { event("click " + nw); }
            @Override public void onSplashRealClickAd(String nw) { event("realClick"); }
            @Override public void onSplashError(String error) { event("error"); }
            @Override public void onSplashClose() { event("close"); }
        });
        // Fires the container's pre-draw listeners once by hand, since the test draws no frame;
        // any listener the splash has registered runs at this point.
        container.getViewTreeObserver().dispatchOnPreDraw();
        return splash;
    }

    @Test
    public void anOwnApiSplashShowsCountsAndClosesAfterItsTime() throws Exception {
        LannoToSplash splash = splash("demo-app");
        untilEvent("succeed");
        // The shown ad is the container's only child; after the close event the container is empty
        // again.
        assertEquals(1, container.getChildCount());
        // The first /ad request body must contain "at":"2", matched as raw JSON text.
        assertTrue(server.getRequests("/ad").get(0).contains("\"at\":\"2\""));
        untilRequests("/count?tp=3", 1);
        untilRequests("/track/imp", 1);
        // No tap happens in this test, so the close comes from the splash's own timing.
        untilEvent("close");
        assertEquals(0, container.getChildCount());
        // Torn down, the splash lets its listener, and the activity it holds, go.
        splash.clearThread();
        assertNull(LannoToSplash.listener);
    }

    @Test
    public void anHtmlSplashShowsWhenItsPageSaysItHasLoaded() throws Exception {
        splash("html-app");
        // The page is loaded as data with a base URL, and success is held back until the page
        // calls lefeeImageOnload through the bridge named javaScriptInterface; the test makes that
        // call itself.
        until(() -> find(container, WebView.class) != null);
        WebView page = find(container, WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("lefeeImageOnload"));
        assertFalse(events.contains("succeed"));
        ((MyJavaScriptInterface) shadowOf(page).getJavascriptInterface("javaScriptInterface")).lefeeImageOnload();
        untilEvent("succeed");
        untilRequests("/count?tp=3&key=100%7C%7C5&at=2&sid=html-app", 1);
    }

    @Test
    public void aTapIsCountedOnceAndOpensTheLandingPage() throws Exception {
        splash("demo-app");
        untilEvent("succeed");
        WebView page = find(container, WebView.class);
        // Two taps: both reach onSplashRealClickAd, but only the first reaches onSplashClickAd and
        // sends the tp=4 count and the click track, as the counts below show.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(2, events.stream().filter("realClick"::equals).count());
        assertEquals(1, events.stream().filter("click LannoTo"::equals).count());
        untilRequests("/count?tp=4&key=100%7C%7C5%7Csplash-1", 1);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LannoToWebView.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getBooleanExtra("isSplash", false));
        untilRequests("/track/clk", 1);
        assertEquals(1, server.getRequests("/track/clk").size());

        // The landing page, not the splash's time, closes a tapped splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Even after five seconds of main-looper time, a tapped splash has not closed.
        assertFalse(events.contains("close"));
        LannoToWebView browser = Robolectric.buildActivity(LannoToWebView.class, landing).setup().get();
        // The landing page's close control has view ID 5. A down followed by an up makes the tap
        // that finishes the browser, which also reports the splash's close exactly once.
        View close = browser.findViewById(5);
        long now = SystemClock.uptimeMillis();
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(browser.isFinishing());
        assertEquals(1, events.stream().filter("close"::equals).count());
    }

    @Test
    public void withoutAConfigTheSplashErrsAndCloses() throws Exception {
        // unknown-app has no config, so "error" is the first event and a close follows it.
        splash("unknown-app");
        untilEvent("close");
        assertEquals("error", events.get(0));
    }

    @Test
    public void aFailedRationRotatesToTheNext() throws Exception {
        splash("rotate-app");
        untilEvent("succeed");
        // The show count carries a key other than demo-app's, and only one /ad request is made
        // during the whole rotation.
        untilRequests("/count?tp=3&key=306%7C%7C7%7C", 1);
        assertEquals(1, server.getRequests("/ad").size());
    }

    @Test
    public void baiduAndGdtSplashesShow() throws Exception {
        splash("baidu-app");
        untilEvent("succeed");
        // Clearing events lets the second splash's "succeed" be told apart from the first's; the
        // gdt-app splash is also awaited until it closes.
        events.clear();
        splash("gdt-app");
        untilEvent("succeed");
        untilEvent("close");
    }
}
