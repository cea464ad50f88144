package com.lannoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * The SDK tests' host: the server stand-in, an activity, and waits that let the SDK's
 * background threads and the main looper run.
 */
public abstract class SdkTestHost {
    protected AdServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = AdServer.start();
        LannoToConfigCenter.ramConfig.clear();
        LannoToConfigCenter.ramInterstitialConfig.clear();
        LannoToAdapter.lefeeAdapterList.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected void event(String event) {
        events.add(event);
    }

    /** Runs the main looper and lets background threads work until the condition holds (10 s at most). */
    protected void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; events: " + events + "; requests: " + server.getRequests());
    }

    protected void untilEvent(String event) throws Exception {
        until(() -> events.contains(event));
    }

    protected void untilRequests(String pathPrefix, int count) throws Exception {
        until(() -> server.getRequests(pathPrefix).size() >= count);
    }

    /** The SDK caches video ads on wifi only: puts the device on wifi. */
    protected void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Robolectric leaves the activity's window GONE: shows it, as a device does. */
    protected void showWindow() {
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /** The first view of this type inside the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Robolectric draws no pages: tells a web view's client its page has loaded. */
    protected static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }
}
