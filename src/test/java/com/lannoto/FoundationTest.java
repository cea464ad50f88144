package com.lannoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannoto.adapters.api.ClickReportThread;
import com.lannoto.controller.RationManager;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.CountReportTask;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.init.LannoToInit;
import com.lannoto.model.obj.LannoToRation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        LannoToConfigCenter.ramConfig.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LannoToConfigCenter config(String appId) {
        LannoToConfigCenter center = new LannoToConfigCenter();
        center.setAppid(appId);
        center.setAdType(0);
        return center;
    }

    @Test
    public void initSendsThePowerBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LannoToInit(activity);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.lt.power", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void configIsFetchedParsedAndKeptForWhenTheServerFails() {
        LannoToConfigCenter center = config("demo-app");
        assertTrue(center.requestConfig(RuntimeEnvironment.getApplication()));
        assertEquals(30, center.adslefeeConfigDataList.getCurConfigData().getExtra().cycleTime);
        List<LannoToRation> rations = center.adslefeeConfigDataList.getCurConfigData().getRationList();
        assertEquals(3, rations.size());
        assertEquals(server.getBaseUrl() + "/ad", rations.get(0).rurl);
        assertEquals("{\"appid\":\"gdt-app\",\"pid\":\"gdt-pid\"}", rations.get(2).key);
        assertEquals(4, rations.get(2).kid);

        server.stop();
        LannoToConfigCenter offline = config("demo-app");
        assertTrue(offline.requestConfig(RuntimeEnvironment.getApplication()));
        assertEquals(3, offline.adslefeeConfigDataList.getCurConfigData().getRationList().size());
    }

    @Test
    public void noConfigForAnUnknownAppOrABadAnswer() {
        LannoToConfigCenter center = config("unknown-app");
        assertFalse(center.requestConfig(RuntimeEnvironment.getApplication()));
        assertNull(center.adslefeeConfigDataList.getCurConfigData());
        assertNull(LannoToConfigCenter.parseConfig("{\"extra\": {}}"));
        assertNull(LannoToConfigCenter.parseConfig(null));
    }

    @Test
    public void rationsArePickedByWeightThenByPriorityUntilExhausted() {
        LannoToConfigCenter center = config("demo-app");
        center.requestConfig(RuntimeEnvironment.getApplication());
        RationManager manager = new RationManager(center);

        assertTrue(manager.isWeightValid());
        for (int round = 0; round < 5; round++) {
            assertEquals(100, manager.getNextRation(true).nwid);
            assertEquals(302, manager.getNextRation(false).nwid);
            assertEquals(306, manager.getNextRation(false).nwid);
            assertNull(manager.getNextRation(false));
        }
    }

    @Test
    public void weightsSummingToZeroGiveNoAds() {
        LannoToConfigCenter center = config("no-weight");
        assertTrue(center.requestConfig(RuntimeEnvironment.getApplication()));
        RationManager manager = new RationManager(center);
        assertFalse(manager.isWeightValid());
        assertNull(manager.getNextRation(true));
    }

    @Test
    public void aCountReportReachesTheServer() throws Exception {
        LannoToCount count = new LannoToCount(RuntimeEnvironment.getApplication());
        count.setAt(0);
        count.setSid("demo-app");
        count.getNidAndType().put("100||5", "100||5");
        count.getNidAndType().put("302|0|6", "302|0|6");
        Thread show = new Thread(new CountReportTask(this, count, RuntimeEnvironment.getApplication(), 3, "100||5|ad-1"));
        show.start();
        show.join();
        count.setTp(6);
        Thread round = new Thread(new CountReportTask(this, count, RuntimeEnvironment.getApplication()));
        round.start();
        round.join();

        List<String> counts = server.getRequests("/count");
        assertTrue(counts.get(0), counts.get(0).startsWith("GET /count?tp=3&key=100%7C%7C5%7Cad-1&at=0&sid=demo-app"));
        assertTrue(counts.get(1), counts.get(1).startsWith("GET /count?tp=6&key=100%7C%7C5%2C302%7C0%7C6&"));
    }

    @Test
    public void trackingUrlsAreEachRequested() throws Exception {
        Thread tracking = new ClickReportThread(null, Arrays.asList(server.getBaseUrl() + "/track/imp?n=1",
                server.getBaseUrl() + "/track/imp?n=2"), "demo-agent");
        tracking.start();
        tracking.join();
        assertEquals(Arrays.asList("GET /track/imp?n=1", "GET /track/imp?n=2"), server.getRequests("/track"));
    }
}
