/*
 * Robolectric tests of the native and book-native ad loaders, run against the host's test server.
 * The nativeAd and book helpers build a loader for an app ID whose listener copies delivered ads
 * into nativeAds or bookAds and records an event string, such as "native 2" or "book failed". Each
 * test then waits on those events and on the request paths the server has seen. The app ID picks
 * the server's scenario, and the recorded event text is the only sign of success or failure. Ads
 * are read from the lists by index only after the matching event.
 */
package com.lannoto.natives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lannoto.SdkTestHost;
import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.adapters.sdk.BaiduBookAdapter;
import com.lannoto.book.LannoToBookNative;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.listener.LannoToBookNativeListener;
import com.lannoto.natives.listener.LannoToNativeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTest extends SdkTestHost {
    /**
     * Filled only by nativeAd's listener, in delivery order, so get(0) is the first ad of the
     * first successful load; bookAds works the same way for book loaders.
     */
    private final List<LannoToNativeAdInfo> nativeAds = new ArrayList<>();
    private final List<LannoToBookNativeAdInfo> bookAds = new ArrayList<>();

    /**
     * The success event carries the batch size, so a batch of two records "native 2". The fail
     * reason is dropped, so tests can match only the exact text "native failed".
     */
    private LannoToNative nativeAd(String appId) {
        return new LannoToNative(activity, appId, new LannoToNativeListener() {
            @Override public void onRequestNativeAdSuccess(List<LannoToNativeAdInfo> ads) { nativeAds.addAll(ads); event("native " + ads.size()); }
            @Override public void onRequestNativeAdFail(String reason) { event("native failed"); }
        });
    }

    /**
     * Like nativeAd, but the extra size-changed callback is recorded as its own event, so it is
     * never taken for a success or a failure.
     */
    private LannoToBookNative book(String appId) {
        return new LannoToBookNative(activity, appId, new LannoToBookNativeListener() {
            @Override public void onRequestNativeAdSuccess(List<LannoToBookNativeAdInfo> ads) { bookAds.addAll(ads); event("book " + ads.size()); }
            @Override public void onRequestNativeAdFail(String reason) { event("book failed"); }
            @Override public void onRequestNativeAdSizeChanged() { event("book size changed"); }
        });
    }

    @Test
    public void nativeAdsComeAsInfosAndCountTheirShowAndClick() throws Exception {
        // The demo-app config answers with two ads, hence the wait for "native 2". One tp=1 count
        // request is expected per load, before any view is attached.
        nativeAd("demo-app").loadAd();
        untilEvent("native 2");
        untilRequests("/count?tp=1", 1);
        LannoToNativeAdInfo ad = nativeAds.get(0);
        FrameLayout view = new FrameLayout(activity);
        ad.attachAdView(view);
        // Attaching the same view twice must still send only one tp=3 request; the exact count
        // check further down confirms this.
        ad.attachAdView(view);
        // %7C is the URL-encoded bar, so the key ends with the ad's ID native-1; the same key is
        // expected on its tp=4 click count.
        untilRequests("/count?tp=3&key=100%7C%7C5%7Cnative-1", 1);
        ad.clickAd(view);
        untilRequests("/count?tp=4&key=100%7C%7C5%7Cnative-1", 1);
        untilRequests("/track/clk", 1);
        // Checked only after the tp=4 count and the click track have arrived, so a late duplicate
        // show count would already be on the server by then.
        assertEquals(1, server.getRequests("/count?tp=3&key=100%7C%7C5%7Cnative-1").size());
        // The first ad's click opens its landing URL through an activity intent, which the shadow
        // activity captures.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/landing", link.getDataString());
        // native-2 is a call ad: the dialer opens with its number, for the user to call.
        nativeAds.get(1).clickAd(view);
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFillFromTwoRationsGivesExactlyTheAskedCount() throws Exception {
        // fill-app needs two /ad requests to make up the count. Waiting on any "native " prefix
        // means that an early partial delivery would show up as a wrong last event instead of
        // "native 3".
        nativeAd("fill-app").loadAd();
        until(() -> events.stream().anyMatch(e -> e.startsWith("native ")));
        assertEquals("native 3", events.get(events.size() - 1));
        assertEquals(2, server.getRequests("/ad").size());
    }

    @Test
    public void exhaustedRationsReachTheFailureCallbacksAndALaterLoadIsTaken() throws Exception {
        // The same loader is reused: after a failed load it must still accept another one, and the
        // second loadAd must produce a second failure event rather than be ignored.
        LannoToNative ad = nativeAd("fail-app");
        ad.loadAd();
        untilEvent("native failed");
        ad.loadAd();
        until(() -> events.stream().filter("native failed"::equals).count() == 2);
        LannoToBookNative book = book("fail-app");
        book.loadAd(320, 150);
        untilEvent("book failed");
        // A failed book load also sends one tp=0 count; %2C is the URL-encoded comma between the
        // key's two bar-separated parts.
        untilRequests("/count?tp=0&key=100%7C%7C5%2C306%7C%7C7", 1);
        book.loadAd(320, 150);
        until(() -> events.stream().filter("book failed"::equals).count() == 2);
    }

    @Test
    public void rationsWithoutWeightFailTheLoadAndALaterLoadIsTaken() throws Exception {
        // With rations that have no weight, both loaders fail without calling the ad server at
        // all, as the final zero-/ad check proves.
        LannoToNative ad = nativeAd("no-weight");
        ad.loadAd();
        untilEvent("native failed");
        ad.loadAd();
        until(() -> events.stream().filter("native failed"::equals).count() == 2);
        LannoToBookNative book = book("no-weight");
        book.loadAd(320, 150);
        untilEvent("book failed");
        book.loadAd(320, 150);
        until(() -> events.stream().filter("book failed"::equals).count() == 2);
        assertEquals(0, server.getRequests("/ad").size());
    }

    /** Asserts that the ad, laid out as it likes, is width x height dp in px at this density of 2. */
    private static void assertSizeInPx(LannoToBookNativeAdInfo ad, int width, int height) {
        // Measuring UNSPECIFIED in both directions lets the ad report its own preferred size.
        // Callers must run under the xhdpi qualifier, the only density where the factor of 2
        // holds, so 320 x 150 dp must measure 640 x 300 px.
        ad.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(width * 2, ad.getMeasuredWidth());
        assertEquals(height * 2, ad.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bookAdsAreViewsOfTheSizeAskedFor() throws Exception {
        book("demo-app").loadAd(320, 150);
        untilEvent("book 2");
        LannoToBookNativeAdInfo ad = bookAds.get(0);
        assertSizeInPx(ad, 320, 150);
        // Book ads are views themselves: adding one to the window, with no attachAdView call, is
        // enough to send its tp=3 count.
        activity.addContentView(ad, new FrameLayout.LayoutParams(-2, -2));
        untilRequests("/count?tp=3&key=100%7C%7C5%7Cbook-1", 1);
    }

    @Test
    public void aBookAdTooSmallIsNotRequestedAndALaterSizeIs() throws Exception {
        LannoToBookNative book = book("demo-app");
        // 200 x 150 is too narrow and 320 x 80 too short. Both loads are made before the config
        // arrives, and the second one becomes the load to replay.
        book.loadAd(200, 150);
        book.loadAd(320, 80);
        // The replay of the last load made before the config came reaches the core, which turns
        // the size away.
        until(() -> ReflectionHelpers.getField(book, "bookCore") != null);
        assertEquals(0, server.getRequests("/ad").size());
        // A valid size on the same loader then makes exactly one /ad request, so the earlier
        // refusals left no request behind.
        book.loadAd(320, 150);
        untilEvent("book 2");
        assertEquals(1, server.getRequests("/ad").size());
    }

    @Test
    public void aBaiduBookAdSitsInTheMiddleOfALargerSlot() throws Exception {
        book("baidu-app").loadAd(320, 150);
        // bannerView is private to the adapter, so the test reaches the adapter's WebView by
        // reflection; setAccessible must come before the get calls in the until loops.
        Field page = BaiduBookAdapter.class.getDeclaredField("bannerView");
        page.setAccessible(true);
        // The adapter shows up in the static lefeeAdapterList only after loading starts. The test
        // waits first for the adapter and then for its WebView.
        until(() -> LannoToAdapter.lefeeAdapterList.stream().anyMatch(a -> a instanceof BaiduBookAdapter));
        BaiduBookAdapter adapter = (BaiduBookAdapter) LannoToAdapter.lefeeAdapterList.stream()
                .filter(a -> a instanceof BaiduBookAdapter).findFirst().get();
        until(() -> page.get(adapter) != null);
        // The page is reported loaded once, to produce "book 1", and again after delivery. The
        // centering rule is checked after the second report.
        pageLoaded((WebView) page.get(adapter));
        untilEvent("book 1");
        pageLoaded((WebView) page.get(adapter));

        // Its parent keeps the rule that centres it.
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) bookAds.get(0).getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, place.getRule(RelativeLayout.CENTER_IN_PARENT));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void gdtNativeAndGdtBookAdsCome() throws Exception {
        // One gdt-app config serves both loaders: two native ads, and one book ad whose measured
        // size must still match the requested 320 x 150 dp.
        nativeAd("gdt-app").loadAd();
        untilEvent("native 2");
        book("gdt-app").loadAd(320, 150);
        untilEvent("book 1");
        assertSizeInPx(bookAds.get(0), 320, 150);
        untilRequests("/count?tp=1&key=306%7C2%7C7", 1);
    }
}
