/*
 * Follows a downloaded app from the download call to its install report. handleDownloadAction
 * starts the update service, which fetches the file into the cache and sends its download
 * tracking. A package-added broadcast then starts the count service, which sends the install and
 * run tracking. Each service is started by hand as Android would start it, and the test waits on
 * the server for each tracking request.
 */
package com.lannoto.controller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lannoto.SdkTestHost;
import com.lannoto.util.LannoToUtil;
import com.lannoto.util.LannoToUtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTrackingTest extends SdkTestHost {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves each path against the server's base URL, keeping their order; no paths give an
     * empty list.
     */
    private ArrayList<String> urls(String... paths) {
        ArrayList<String> urls = new ArrayList<>();
        for (String path : paths) urls.add(server.getBaseUrl() + path);
        return urls;
    }

    /** Starts the download service with the intent, as Android does, and waits until it stops itself. */
    private void runService(Intent download) throws Exception {
        // startCommand passes flags 0 and start id 1; the wait ends only once the service has
        // called stopSelf.
        LannoToUpdateService service = Robolectric.buildService(LannoToUpdateService.class, download).create().startCommand(0, 1).get();
        until(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aDownloadIsFetchedTrackedAndItsInstallReported() throws Exception {
        LannoToUtil.checkInstalledReceiver(activity);
        LannoToUtilTool.handleDownloadAction(0, server.getBaseUrl() + "/files/demo.apk", "Demo", activity, "com.demo.app",
                urls("/track/install"), urls("/track/run"), urls("/track/down"), null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(LannoToUpdateService.class.getName(), download.getComponent().getClassName());

        runService(download);
        File file = new File(app.getCacheDir(), "lannoto_download/demo.apk");
        // The link's demo.apk lands as lannoto_download/demo.apk in the cache, holding the bytes
        // the server sent.
        assertEquals("demo app package\n", new String(Files.readAllBytes(file.toPath())));
        assertEquals(1, server.getRequests("/track/down").size());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.app")));
        // Idling the main looper delivers the broadcast, after which the count service must have
        // been started with the package name.
        shadowOf(Looper.getMainLooper()).idle();
        Intent count = shadowOf(app).getNextStartedService();
        assertEquals(LannoToCountService.class.getName(), count.getComponent().getClassName());
        assertEquals("com.demo.app", count.getStringExtra("pkg"));

        // onStart is called directly with that intent, and the install and run tracking follow.
        Robolectric.buildService(LannoToCountService.class, count).create().get().onStart(count, 1);
        untilRequests("/track/install", 1);
        untilRequests("/track/run", 1);
    }

    @Test
    public void aFailedDownloadSendsNoTracking() throws Exception {
        // Only the link and the download tracking extras are given; a link the server lacks must
        // end the service with no download tracking sent.
        runService(new Intent(app, LannoToUpdateService.class)
                .putExtra("lefee_link", server.getBaseUrl() + "/files/missing.apk")
                .putStringArrayListExtra("durl", urls("/track/down")));
        assertEquals(Arrays.asList(), server.getRequests("/track/down"));
    }
}
