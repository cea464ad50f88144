/*
 * Robolectric tests of LannoToVideo, a rewarded video loader, and of its player activity. video()
 * sets the host to Wi-Fi and records each listener callback as an event. playing() runs the full
 * path: load, ready, show, building the player activity from the captured intent, and firing its
 * VideoView's prepared callback, which yields the show event. Tests then drive that VideoView and
 * the close button directly and check the server's counts.
 */
package com.lannoto.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.lannoto.SdkTestHost;
import com.lannoto.adview.LannoToWebView;
import com.lannoto.video.listener.LannoToVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends SdkTestHost {

    private LannoToVideo video(String appId) {
        // Wi-Fi is set before the loader is built, so every test starts from the same network
        // state.
        onWifi();
        LannoToVideo video = new LannoToVideo(activity, appId);
        video.setLannoToVideoListener(new LannoToVideoListener() {
            @Override public void onVideoReady() { event("ready"); }
            @Override public void onVideoShowSuccess() { event("show"); }
            // The reward text is part of the event, so tests match the exact reward string, e.g.
            // "reward 10 coins".
            @Override public void onVideoReward(String reward) { event("reward " + reward); }
            @Override public void onVideoClick(String url) { event("click"); }
            @Override public void onVideoClose() { event("close"); }
            @Override public void onVideoFail() { event("fail"); }
        });
        return video;
    }

    /** Loads demo-app's video, shows it and starts its player; the player. */
    private LannoToVideoActivity playing() throws Exception {
        LannoToVideo video = video("demo-app");
        untilEvent("ready");
        video.show();
        // show() starts the player through an intent on the host activity. The test waits for that
        // intent and then builds the player activity from it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        LannoToVideoActivity playerActivity = Robolectric.buildActivity(LannoToVideoActivity.class, player).setup().get();
        VideoView view = videoView(playerActivity);
        // Robolectric plays no media, so the prepared callback is fired by hand with a null
        // player; the show event follows from it.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        untilEvent("show");
        return playerActivity;
    }

    private static VideoView videoView(LannoToVideoActivity player) {
        return find(player.getWindow().getDecorView(), VideoView.class);
    }

    @Test
    public void aVideoAdIsFetchedCachedAndReady() throws Exception {
        video("demo-app");
        untilEvent("ready");
        // The /ad body must contain "at":"5", and the video file is downloaded exactly once before
        // ready.
        assertTrue(server.getRequests("/ad").get(0).contains("\"at\":\"5\""));
        assertEquals(1, server.getRequests("/files/ad.mp4").size());
        untilRequests("/count?tp=1", 1);
    }

    @Test
    public void showPlaysTheCachedFileAndCountsTheShow() throws Exception {
        LannoToVideoActivity player = playing();
        // The player gets a local cached path containing lannoto_video, not the remote file URL.
        assertTrue(shadowOf(videoView(player)).getVideoPath().contains("lannoto_video"));
        untilRequests("/count?tp=3", 1);
        untilRequests("/track/imp", 1);
    }

    @Test
    public void theEndRewardsOnceAndClicksAreCountedOnce() throws Exception {
        LannoToVideoActivity player = playing();
        VideoView view = videoView(player);
        // Two taps on the video: both reach onVideoClick, but only one tp=7 count and one click
        // track are sent, and the landing page opens in LannoToWebView.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(2, events.stream().filter("click"::equals).count());
        untilRequests("/count?tp=7", 1);
        untilRequests("/track/vclk", 1);
        assertEquals(LannoToWebView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Firing completion twice rewards once and sends one tp=4 count. The tp=7 count is checked
        // again to show that completion did not count another click.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(1, events.stream().filter("reward 10 coins"::equals).count());
        untilRequests("/count?tp=4", 1);
        assertEquals(1, server.getRequests("/count?tp=7").size());
        assertEquals(1, server.getRequests("/count?tp=4").size());
    }

    @Test
    public void closingEndsTheAdAndTheNextVideoIsRequested() throws Exception {
        LannoToVideoActivity player = playing();
        ImageButton close = find(player.getWindow().getDecorView(), ImageButton.class);
        // The close button starts hidden and shows after five seconds of looper time. Clicking it
        // finishes the player and reports close, and the loader then requests its next video,
        // which makes a second /ad request.
        assertNotEquals(View.VISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
        untilEvent("close");
        untilRequests("/ad", 2);
    }

    @Test
    public void noVideoAdFails() throws Exception {
        // fail-app's config yields no video, so onVideoFail is the only outcome awaited.
        video("fail-app");
        untilEvent("fail");
    }
}
