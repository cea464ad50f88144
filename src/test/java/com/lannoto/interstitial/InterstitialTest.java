/*
 * Exercises the interstitial through its listener and its state listener, which turn every
 * callback into an event, and through the dialog it shows, found with ShadowDialog. The app id
 * picks the server's response and so the case under test. Tests load an ad and show it with shown,
 * then act on the dialog, the page in it or the interstitial. They check the events, the /ad and
 * /count requests and the intents started. The field closeOnButton is the listener's answer to a
 * close button tap and is read at each tap.
 */
package com.lannoto.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lannoto.SdkTestHost;
import com.lannoto.adview.LannoToWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends SdkTestHost {
    /**
     * Starts true, so a close tap closes the ad unless a test first sets it to false.
     */
    private boolean closeOnButton = true;

    private LannoToInterstitial interstitial(String appId) {
        LannoToInterstitial interstitial = new LannoToInterstitial(activity, appId, false);
        interstitial.setLannoToInterstitialListener(new LannoToInterstitialListener() {
            @Override public void onInitFinish() { event("init"); }
            @Override public void onInterstitialReadyed() { event("ready"); }
            @Override public void onInterstitialFailed() { event("failed"); }
            @Override public void onShowInterstitialScreen(String nw) { event("show " + nw); }
            @Override public void onInterstitialRealClickAd(String nw) { event("realClick"); }
            @Override public void onInterstitialClickAd(String nw) { event("click " + nw); }
            @Override public void onInterstitialCloseAd(boolean auto) { event("close " + auto); }
            @Override public boolean onInterstitialStaleDated(String nw) { event("stale " + nw); return false; }
            @Override public View onInterstitialGetView() { return null; }
            @Override public boolean onInterstitialClickCloseButton() { event("closeButton"); return closeOnButton; }
        });
        // Records each change of the waiting state, e.g. "waiting false" once a shown ad is up.
        interstitial.setLannoToInterstitialStateListener(waiting -> event("waiting " + waiting));
        return interstitial;
    }

    /** Loads demo-app's ad and shows it; the shown dialog. */
    private Dialog shown(LannoToInterstitial interstitial) throws Exception {
        // Showing is asked for only after ready, so the ad is already on hand.
        untilEvent("ready");
        interstitial.interstitialShow(false);
        untilEvent("show LannoTo");
        // The interstitial is expected to be the most recent dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAdLoadsAfterInitAndReportsReady() throws Exception {
        interstitial("demo-app");
        untilEvent("ready");
        assertEquals("init", events.get(0));
        // The first ad request's body must carry at with the value "1".
        assertTrue(server.getRequests("/ad").get(0).contains("\"at\":\"1\""));
    }

    @Test
    public void showingPutsTheAdFullScreenAndCountsIt() throws Exception {
        LannoToInterstitial interstitial = interstitial("demo-app");
        Dialog dialog = shown(interstitial);
        assertTrue(dialog.isShowing());
        assertTrue(events.contains("waiting false"));
        untilRequests("/count?tp=3&key=100%7C%7C5%7Cinterstitial-1", 1);
        untilRequests("/track/imp", 1);
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        // The page's HTML is loaded after the dialog appears, so it is polled for before its
        // content is checked.
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("LannoTo interstitial"));
    }

    @Test
    public void aClickIsCountedOnceAndOpensTheLandingPage() throws Exception {
        Dialog dialog = shown(interstitial("demo-app"));
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        String link = server.getBaseUrl() + "/landing";
        // The same link is taken twice: two real clicks, but one click and one click count, as for
        // banners.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals(2, events.stream().filter("realClick"::equals).count());
        assertEquals(1, events.stream().filter("click LannoTo"::equals).count());
        untilRequests("/count?tp=4&key=100%7C%7C5%7Cinterstitial-1", 1);
        untilRequests("/track/clk", 1);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LannoToWebView.class.getName(), landing.getComponent().getClassName());
    }

    @Test
    public void theCloseButtonClosesAndTheNextAdIsRequested() throws Exception {
        Dialog dialog = shown(interstitial("demo-app"));
        closeOnButton = false;
        // With false from the listener the tap is reported but the dialog stays; with true the
        // same tap closes it, reports a close that is not automatic and leads to a second /ad
        // request.
        find(dialog.getWindow().getDecorView(), ImageButton.class).performClick();
        assertTrue(events.contains("closeButton") && dialog.isShowing());
        closeOnButton = true;
        find(dialog.getWindow().getDecorView(), ImageButton.class).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(events.contains("close false"));
        untilRequests("/ad", 2);
    }

    @Test
    public void theCountdownClosesTheAdAutomatically() throws Exception {
        Dialog dialog = shown(interstitial("demo-app"));
        // With no tap, the countdown closes the ad and reports the close with auto true.
        untilEvent("close true");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDropsAWaitingShowAndCloseEndsTheAd() throws Exception {
        LannoToInterstitial interstitial = interstitial("demo-app");
        untilEvent("init");
        // A show asked for while the ad is still loading is dropped by cancel: after ready and an
        // idled main looper, no show has happened.
        interstitial.interstitialShow(true);
        interstitial.interstitialCancel();
        untilEvent("ready");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("show LannoTo"));

        Dialog dialog = shown(interstitial);
        // Closing from code dismisses the dialog and reports a close with auto false, after which
        // the next ad is requested.
        interstitial.closeLannoToInterstitial();
        assertFalse(dialog.isShowing());
        untilEvent("close false");
        untilRequests("/ad", 2);
    }

    @Test
    public void anExpiredAdIsReportedStaleAndReplaced() throws Exception {
        interstitial("stale-app");
        // The stale ad is reported, and a second /ad request replaces it.
        untilEvent("stale LannoTo");
        untilRequests("/ad", 2);
    }

    @Test
    public void noAdInTheRoundFails() throws Exception {
        interstitial("fail-app");
        untilEvent("failed");
        // A round with no ad ends in failed and a count request with tp=0.
        untilRequests("/count?tp=0", 1);
    }

    @Test
    public void theManagerKeepsOneInterstitialPerAppKey() throws Exception {
        // The activity and the default app key are set before the shared manager's default
        // interstitial is asked for.
        LannoToInterstitialManager.setInitActivity(activity);
        LannoToInterstitialManager.setDefaultInitAppKey("demo-app");
        LannoToInterstitialManager manager = LannoToInterstitialManager.shareInstance();
        LannoToInterstitial byDefault = manager.defaultInterstitial();
        // The default interstitial is the same instance the manager keeps for the default app key.
        assertTrue(byDefault == manager.lannotoInterstitialByAppKey("demo-app"));
        assertTrue(manager.containDefaultInterstitia());
        // A throwaway interstitial lends its event-recording listener, so the manager's default
        // reports into events.
        byDefault.setLannoToInterstitialListener(interstitial("unused").getListener());
        untilEvent("ready");
        manager.defaultInterstitialShow(false);
        untilEvent("show LannoTo");
        // Removing by app key leaves no instance for that key.
        manager.removeInterstitialInstanceByAppKey("demo-app");
        assertFalse(manager.containInterstitiaByAppKey("demo-app"));
    }

    @Test
    public void baiduGdtAndCustomEventRationsShowTheirAds() throws Exception {
        for (String app : new String[]{"baidu-app", "gdt-app", "custom-app"}) {
            // Cleared on each pass, so the ready and show checks see only this app's events.
            events.clear();
            LannoToInterstitial interstitial = interstitial(app);
            untilEvent("ready");
            interstitial.interstitialShow(false);
            // The network name differs by app, so any show event counts.
            until(() -> events.stream().anyMatch(e -> e.startsWith("show ")));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
