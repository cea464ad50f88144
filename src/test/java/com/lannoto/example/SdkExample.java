/*
 * Runs a host activity that creates a banner, a splash, a native ad, a book native ad, a rewarded
 * video and an interstitial for one app id, and walks them under Robolectric until each format has
 * answered. Every listener callback goes through print, which writes it to standard output and
 * adds it to a static list that the test polls with untilCallback. Where Robolectric does not act
 * as the device would, the test acts for it. It makes the window visible, fires pre-draw, finishes
 * the banner page and drives the video player's listeners by hand.
 */
package com.lannoto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;
import android.webkit.WebView;

import com.lannoto.SdkTestHost;
import com.lannoto.controller.listener.LannoToListener;
import com.lannoto.interstitial.LannoToInterstitial;
import com.lannoto.interstitial.LannoToInterstitialListener;
import com.lannoto.book.LannoToBookNative;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.natives.LannoToNative;
import com.lannoto.natives.LannoToNativeAdInfo;
import com.lannoto.natives.listener.LannoToNativeListener;
import com.lannoto.splash.LannoToSplash;
import com.lannoto.video.LannoToVideo;
import com.lannoto.video.LannoToVideoActivity;
import com.lannoto.video.listener.LannoToVideoListener;
import com.lannoto.splash.LannoToSplashListener;
import com.lannoto.adview.LannoToBannerView;
import com.lannoto.util.LannoToLayoutPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's example: a host activity that shows each ad format and prints its listener
 * callbacks, run under Robolectric against the server stand-in.
 * Run with: mvn -q -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample extends SdkTestHost {

    /** The host: one app id, one ad of each format. */
    public static class ExampleActivity extends Activity {
        /**
         * Every format is created for this one app id.
         */
        static final String APP_ID = "demo-app";
        LannoToBannerView banner;
        LannoToInterstitial interstitial;
        FrameLayout splashContainer;
        LannoToVideo video;

        /**
         * Static, so the test can read the callbacks from outside the activity, which it reaches
         * only through buildActivity.
         */
        static final List<String> callbacks = new ArrayList<>();

        /**
         * Each callback is printed as well as recorded, so a run shows the order in which the
         * formats answered.
         */
        static void print(String callback) {
            System.out.println("callback: " + callback);
            callbacks.add(callback);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Its callbacks are printed with the network name where one is given.
            banner = new LannoToBannerView(this, APP_ID, LannoToLayoutPosition.CENTER_BOTTOM);
            banner.setLannoToListener(new LannoToListener() {
                @Override public void onInitFinish() { print("banner onInitFinish"); }
                @Override public void onRequestAd(String nw) { print("banner onRequestAd " + nw); }
                @Override public void onReceiveAd(ViewGroup v, String nw) { print("banner onReceiveAd " + nw); }
                @Override public void onFailedReceiveAd(int reason) { print("banner onFailedReceiveAd"); }
                @Override public void onRealClickAd() { print("banner onRealClickAd"); }
                @Override public void onClickAd(String nw) { print("banner onClickAd " + nw); }
                // Returning false lets a close tap hide the banner, as the banner tests check.
                @Override public boolean onCloseAd() { print("banner onCloseAd"); return false; }
            });
            splashContainer = new FrameLayout(this);
            // The splash gets a full-width container 600 pixels high, added over the activity's
            // content.
            addContentView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
            new LannoToSplash(this, APP_ID, splashContainer).setLannoToSplashListener(new LannoToSplashListener() {
                @Override public void onSplashSucceed() { print("splash onSplashSucceed"); }
                @Override public void onSplashClickAd(String nw) { print("splash onSplashClickAd " + nw); }
                @Override public void onSplashRealClickAd(String nw) { print("splash onSplashRealClickAd " + nw); }
                @Override public void onSplashError(String error) { print("splash onSplashError " + error); }
                @Override public void onSplashClose() { print("splash onSplashClose"); }
            });
            // The success handler attaches the first ad to a new view and clicks it at once, so it
            // expects at least one ad in the list.
            new LannoToNative(this, APP_ID, new LannoToNativeListener() {
                @Override public void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> ads) {
                    print("native onRequestNativeAdSuccess " + ads.size() + " ads");
                    FrameLayout view = new FrameLayout(ExampleActivity.this);
                    ads.get(0).attachAdView(view);
                    ads.get(0).clickAd(view);
                }
                @Override public void onRequestNativeAdFail(String reason) { print("native onRequestNativeAdFail " + reason); }
            }).loadAd();
            new LannoToBookNative(this, APP_ID, new LannoToBookNativeListener() {
                @Override public void onRequestNativeAdSuccess(List<LannoToBookNativeAdInfo> ads) { print("book onRequestNativeAdSuccess " + ads.size() + " ads"); }
                @Override public void onRequestNativeAdFail(String reason) { print("book onRequestNativeAdFail " + reason); }
                @Override public void onRequestNativeAdSizeChanged() { print("book onRequestNativeAdSizeChanged"); }
            }).loadAd(320, 150);
            video = new LannoToVideo(this, APP_ID);
            video.setLannoToVideoListener(new LannoToVideoListener() {
                // The video is shown from its own ready callback, so no step of the test calls
                // show.
                @Override public void onVideoReady() { print("video onVideoReady"); video.show(); }
                @Override public void onVideoShowSuccess() { print("video onVideoShowSuccess"); }
                @Override public void onVideoReward(String reward) { print("video onVideoReward " + reward); }
                @Override public void onVideoClick(String url) { print("video onVideoClick"); }
                @Override public void onVideoClose() { print("video onVideoClose"); }
                @Override public void onVideoFail() { print("video onVideoFail"); }
            });
            interstitial = new LannoToInterstitial(this, APP_ID, false);
            interstitial.setLannoToInterstitialListener(new LannoToInterstitialListener() {
                @Override public void onInitFinish() { print("interstitial onInitFinish"); }
                @Override public void onInterstitialReadyed() { print("interstitial onInterstitialReadyed"); }
                @Override public void onInterstitialFailed() { print("interstitial onInterstitialFailed"); }
                @Override public void onShowInterstitialScreen(String nw) { print("interstitial onShowInterstitialScreen " + nw); }
                @Override public void onInterstitialRealClickAd(String nw) { print("interstitial onInterstitialRealClickAd " + nw); }
                @Override public void onInterstitialClickAd(String nw) { print("interstitial onInterstitialClickAd " + nw); }
                @Override public void onInterstitialCloseAd(boolean auto) { print("interstitial onInterstitialCloseAd " + auto); }
                @Override public boolean onInterstitialStaleDated(String nw) { print("interstitial onInterstitialStaleDated " + nw); return false; }
                @Override public View onInterstitialGetView() { return null; }
                // Returning true lets the close button close the ad, as InterstitialTest shows for
                // its own listener.
                @Override public boolean onInterstitialClickCloseButton() { return true; }
            });
        }
    }

    private void untilCallback(String callback) throws Exception {
        // Polls the shared list for an exact match.
        until(() -> ExampleActivity.callbacks.contains(callback));
    }

    @Test
    public void showEachFormat() throws Exception {
        onWifi();
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Robolectric leaves the window GONE and draws no pages: the example plays the device.
        host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Fires pre-draw on the splash container as a drawn frame would.
        host.splashContainer.getViewTreeObserver().dispatchOnPreDraw();
        // The banner's page appears asynchronously, and its load is finished by hand with a null
        // URL before the receive callback is awaited.
        until(() -> find(host.banner, WebView.class) != null);
        WebView bannerPage = find(host.banner, WebView.class);
        shadowOf(bannerPage).getWebViewClient().onPageFinished(bannerPage, null);
        untilCallback("banner onReceiveAd LannoTo");
        // Taking a landing link in the banner page is the banner's click; it also starts a landing
        // activity that the video search below skips.
        shadowOf(bannerPage).getWebViewClient().shouldOverrideUrlLoading(bannerPage, server.getBaseUrl() + "/landing");
        untilCallback("banner onClickAd LannoTo");
        // The interstitial loads on its own and is shown only after it reports ready.
        untilCallback("interstitial onInterstitialReadyed");
        host.interstitial.interstitialShow(false);
        untilCallback("interstitial onShowInterstitialScreen LannoTo");
        untilCallback("splash onSplashClose");
        // The video's player, past the landing pages the host opened: Robolectric plays nothing, so
        // it is told the video is ready and ends.
        Intent[] video = new Intent[1];
        until(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && LannoToVideoActivity.class.getName().equals(next.getComponent().getClassName())) video[0] = next;
            return video[0] != null;
        });
        // The player is built from that intent, and its VideoView is given prepared and then
        // completion with a null player, as playback would.
        LannoToVideoActivity player = Robolectric.buildActivity(LannoToVideoActivity.class, video[0]).setup().get();
        VideoView videoView = find(player.getWindow().getDecorView(), VideoView.class);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        // The reward string comes from the ad's data and is expected once the video completes.
        untilCallback("video onVideoReward 10 coins");
        // The book native ad is checked last, by which time its two ads are expected.
        untilCallback("book onRequestNativeAdSuccess 2 ads");
        // Lists every request the server received, to be read alongside the printed callbacks.
        System.out.println("server saw: " + server.getRequests());
    }
}
