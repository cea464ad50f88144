/*
 * Drives the banner view end to end under Robolectric, recording each listener callback as an
 * event string and checking those events, the server's requests and the intents started. Each test
 * builds a banner through banner and usually waits for the own-API web view through shownBanner.
 * It then acts on the banner by calling the web view client's shouldOverrideUrlLoading or by
 * sending touches. The field keepOnClose is read by the listener at every close, so a test can
 * change the answer between taps. Rotating rounds are followed with untilDrawn, which draws the
 * window at each poll.
 */
package com.lannoto.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannoto.SdkTestHost;
import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adapters.api.LannoToBannerAdapter;
import com.lannoto.controller.SendClickSingleton;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.util.LannoToLayoutPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SdkTestHost {
    /**
     * Returned by onCloseAd each time it is called: true keeps the banner visible and false lets
     * it go GONE, as theCloseButtonAsksTheHostAndFalseHidesTheBanner checks.
     */
    private boolean keepOnClose;

    /**
     * Builds a banner for the app id at the bottom centre and maps every listener callback to an
     * event, adding the network name where the callback gives one, e.g. "receive GDT".
     */
    private LannoToBannerView banner(String appId) {
        LannoToBannerView banner = new LannoToBannerView(activity, appId, LannoToLayoutPosition.CENTER_BOTTOM);
        banner.setLannoToListener(new LannoToListener() {
            @Override public void onInitFinish() { event("init"); }
            @Override public void onRequestAd(String nw) { event("request " + nw); }
            @Override public void onReceiveAd(ViewGroup v, String nw) { event("receive " + nw); }
            @Override public void onFailedReceiveAd(int reason) { event("failed"); }
            @Override public void onRealClickAd() { event("realClick"); }
            @Override public void onClickAd(String nw) { event("click " + nw); }
            @Override public boolean onCloseAd() { event("close"); return keepOnClose; }
        });
        showWindow();
        return banner;
    }

    /** Shows demo-app's own API banner: its web view, loaded. */
    private WebView shownBanner(LannoToBannerView banner) throws Exception {
        // The web view is added some time after construction, so its presence is polled for before
        // it is looked up.
        until(() -> find(banner, WebView.class) != null);
        WebView webView = find(banner, WebView.class);
        pageLoaded(webView);
        // Awaited only after the page is marked loaded, so the web view returned is one whose
        // receive event has already been recorded.
        untilEvent("receive LannoTo");
        return webView;
    }

    /** Waits as until does, drawing the screen at each turn so that animations run, as on a device. */
    private void untilDrawn(Callable<Boolean> condition) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out when this is called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        until(() -> {
            // Drawing before each check runs pending animation frames, so a condition that waits
            // on an animation ending can turn true.
            screen.draw(canvas);
            return condition.call();
        });
    }

    private long count(String event) {
        // Counts exact matches only, so count("click") does not count "click LannoTo"; two
        // "realClick" events give 2.
        return events.stream().filter(event::equals).count();
    }

    @Test
    public void anOwnApiBannerIsShownCountedAndTracked() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        shownBanner(banner);
        // The init callback must be the first event recorded, before any request or receive.
        assertEquals("init", events.get(0));
        assertTrue(events.contains("request LannoTo"));
        // The body of the first /ad request must carry the app id as its sid.
        assertTrue(server.getRequests("/ad").get(0).contains("\"sid\":\"demo-app\""));
        // The key is percent-encoded, with %7C standing for '|'.
        untilRequests("/count?tp=3&key=100%7C%7C5%7Cbanner-1&at=0&sid=demo-app", 1);
        untilRequests("/track/imp", 1);
    }

    @Test
    public void aClickIsCountedOnceAndOpensTheLandingPage() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        WebView webView = shownBanner(banner);
        String link = server.getBaseUrl() + "/landing";
        // The same link is taken twice: each take reports a real click, but only one is reported
        // as a click and counted, giving 2 and 1 below.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);

        assertEquals(2, count("realClick"));
        assertEquals(1, count("click LannoTo"));
        untilRequests("/count?tp=4&key=100%7C%7C5%7Cbanner-1", 1);
        untilRequests("/track/clk", 1);
        // The landing page opens in the SDK's own browser activity, which gets the link as its
        // "link" extra.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LannoToWebView.class.getName(), landing.getComponent().getClassName());
        assertEquals(link, landing.getStringExtra("link"));

        // A call ad opens the dialer with its number, for the user to call.
        LannoToBannerAdapter adapter = (LannoToBannerAdapter) LannoToAdapter.lefeeAdapterList.stream()
                .filter(a -> a instanceof LannoToBannerAdapter).findFirst().get();
        // Setting ctype on the first banner adapter's bean changes how the next link is handled,
        // so the tel: link below starts the dialer instead of the browser.
        adapter.bean.setCtype(3);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theLandingPageBrowserLoadsNavigatesReportsAndCloses() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        WebView adWebView = shownBanner(banner);
        shadowOf(adWebView).getWebViewClient().shouldOverrideUrlLoading(adWebView, server.getBaseUrl() + "/landing");
        Intent landing = shadowOf(activity).getNextStartedActivity();
        // The intent names an entry of SendClickSingleton's adapter map, which must exist when the
        // browser starts.
        String key = landing.getStringExtra("sendClickSingleton");
        assertTrue(SendClickSingleton.getAdapterMap().containsKey(key));

        LannoToWebView browser = Robolectric.buildActivity(LannoToWebView.class, landing).setup().get();
        // Built from the landing intent, the browser loads the link it was given.
        assertEquals(server.getBaseUrl() + "/landing", shadowOf(browser.webView).getLastLoadedUrl());
        // A link taken inside the browser is loaded in the same web view, so the last loaded URL
        // becomes /next.
        shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, server.getBaseUrl() + "/next");
        assertEquals(server.getBaseUrl() + "/next", shadowOf(browser.webView).getLastLoadedUrl());
        pageLoaded(browser.webView);
        // Once a page has loaded, the browser's entry is gone from the adapter map.
        assertNull(SendClickSingleton.getAdapterMap().get(key));

        View close = browser.toolbar.findViewById(5);
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at (1, 1) inside the control makes a tap, after which the
        // browser must be finishing.
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theCloseButtonAsksTheHostAndFalseHidesTheBanner() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        shownBanner(banner);
        // A close button of zero width has an empty visible rectangle, so the tap position is
        // taken only once the button is laid out.
        until(() -> banner.closeButton != null && banner.closeButton.getWidth() > 0);
        Rect button = new Rect();
        Rect layout = new Rect();
        banner.closeButton.getGlobalVisibleRect(button);
        banner.getGlobalVisibleRect(layout);
        long now = SystemClock.uptimeMillis();
        // onInterceptTouchEvent gets coordinates relative to the banner, so the button's screen
        // centre is shifted by the banner's screen origin: a centre at (300, 1850) in a banner
        // whose top left is (0, 1800) gives a tap at (300, 50).
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                button.centerX() - layout.left, button.centerY() - layout.top, 0);

        // The same tap is sent twice and only the listener's answer changes, so the banner's
        // visibility follows that answer alone.
        keepOnClose = true;
        banner.onInterceptTouchEvent(tap);
        assertEquals(View.VISIBLE, banner.getVisibility());
        keepOnClose = false;
        banner.onInterceptTouchEvent(tap);
        assertEquals(View.GONE, banner.getVisibility());
        // Each tap asks the listener once, and neither tap is reported as a real click.
        assertEquals(2, count("close"));
        assertEquals(0, count("realClick"));
    }

    @Test
    public void clearThreadTearsDownABannerWhoseCloseIconDidNotLoad() throws Exception {
        LannoToBannerView banner = banner("demo-app");
        until(() -> banner.closeIcon != null);
        // Clearing the icon after it has loaded leaves the banner as if the icon never arrived;
        // the test passes if clearThread returns without throwing.
        banner.closeIcon = null;
        banner.clearThread();
    }

    @Test
    public void baiduAndGdtRationsShowTheirNetworksAds() throws Exception {
        banner("baidu-app");
        untilEvent("receive Baidu");
        untilRequests("/count?tp=3&key=302%7C%7C6%7C", 1);
        // Clearing keeps the first banner's events out of what the second banner is checked
        // against.
        events.clear();
        banner("gdt-app");
        untilEvent("receive GDT");
        untilRequests("/count?tp=3&key=306%7C%7C7%7C", 1);
    }

    @Test
    public void aCustomEventRationShowsTheHostsAdapterView() throws Exception {
        LannoToBannerView banner = banner("custom-app");
        untilEvent("receive Custom");
        // A custom event's ad is the view the host's adapter builds, which the banner holds as its
        // current sub view.
        until(() -> banner.currentSubView != null);
    }

    @Test
    public void aFailedRationRotatesToTheNextAndTheNextRoundTurnsTheWholeBanner() throws Exception {
        LannoToBannerView banner = banner("rotate-app");
        untilEvent("receive GDT");
        untilRequests("/count?tp=3&key=306%7C%7C7%7C", 1);
        // The LannoTo ration is requested before GDT, so GDT's ad comes only after the first
        // ration fails.
        assertTrue(events.indexOf("request LannoTo") < events.indexOf("request GDT"));
        until(() -> banner.currentSubView != null);
        // Kept so that the next round can be seen replacing it.
        View first = banner.currentSubView;
        // Drawing at each poll lets the rotation's animation run; the second GDT receive marks the
        // next round, and the first view leaving its parent shows that the whole banner was
        // turned, not only its content.
        untilDrawn(() -> count("receive GDT") == 2);
        untilDrawn(() -> first.getParent() == null);
        // Exactly two GDT receives: no further round happened while the old view was leaving.
        assertEquals(2, count("receive GDT"));
    }

    @Test
    public void aRoundWithoutAnyAdAfterAShownOneFailsAndIsCountedWithItsRationKeys() throws Exception {
        shownBanner(banner("cycle-app"));
        untilRequests("/count?tp=3&key=100%7C%7C5%7Cbanner-1", 1);
        // The running server is replaced by a freshly started one and then stopped, and the
        // banner's next round ends without an ad.
        AdServer gone = server;
        server = AdServer.start();
        gone.stop();
        untilEvent("failed");
        // The failure count carries both ration keys of the round, separated by %2C, a
        // percent-encoded comma: the key counted for the shown ad above and the GDT one, which the
        // round also requested.
        untilRequests("/count?tp=0&key=100%7C%7C5%2C306%7C%7C7&", 1);
        assertTrue(events.contains("request GDT"));
    }
}
