package com.lannoto.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lannoto.util.LannoToUtil;
import com.lannoto.util.LannoToUtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ArrayList<String> urls(String... paths) {
        ArrayList<String> urls = new ArrayList<>();
        for (String path : paths) urls.add(server.getBaseUrl() + path);
        return urls;
    }

    private void waitForRequests(String prefix, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.getRequests(prefix).size() < count; i++) Thread.sleep(50);
        assertEquals(count, server.getRequests(prefix).size());
    }

    @Test
    public void aDownloadIsFetchedTrackedAndItsInstallReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LannoToUtil.checkInstalledReceiver(activity);
        LannoToUtilTool.handleDownloadAction(0, server.getBaseUrl() + "/files/demo.apk", "Demo", activity, "com.demo.app",
                urls("/track/install"), urls("/track/run"), urls("/track/down"), null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(LannoToUpdateService.class.getName(), download.getComponent().getClassName());

        File file = Robolectric.buildService(LannoToUpdateService.class, download).create().get().download(download);
        assertEquals("demo app package\n", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        assertEquals(1, server.getRequests("/track/down").size());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.app")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent count = shadowOf(app).getNextStartedService();
        assertEquals(LannoToCountService.class.getName(), count.getComponent().getClassName());
        assertEquals("com.demo.app", count.getStringExtra("pkg"));

        Robolectric.buildService(LannoToCountService.class, count).create().get().onStart(count, 1);
        waitForRequests("/track/install", 1);
        waitForRequests("/track/run", 1);
    }

    @Test
    public void aFailedDownloadSendsNoTracking() {
        Intent download = new Intent(app, LannoToUpdateService.class)
                .putExtra("lefee_link", server.getBaseUrl() + "/files/missing.apk")
                .putStringArrayListExtra("durl", urls("/track/down"));
        assertNull(Robolectric.buildService(LannoToUpdateService.class, download).create().get().download(download));
        assertEquals(Arrays.asList(), server.getRequests("/track/down"));
    }
}
