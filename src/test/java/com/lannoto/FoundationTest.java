/*
 * Exercises the SDK's start-up against the host's local ad server. It checks the broadcast sent on
 * initialisation, the fetching and parsing of an app's configuration, the use of an earlier fetch
 * when the server is down, and the choosing of rations. Each test builds a configuration centre
 * for one app id through config, asks it to request its configuration, and checks either the
 * parsed data or what a RationManager built on it hands out. The expected values are the
 * configurations the server serves for each app id.
 */
package com.lannoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannoto.controller.RationManager;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.init.LannoToInit;
import com.lannoto.model.obj.LannoToRation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends SdkTestHost {

    /**
     * Every centre here gets the same ad type, so the app id is the only input that differs
     * between tests.
     */
    private LannoToConfigCenter config(String appId) {
        LannoToConfigCenter center = new LannoToConfigCenter();
        center.setAppid(appId);
        center.setAdType(0);
        return center;
    }

    @Test
    public void initSendsThePowerBroadcast() {
        // Only construction is needed. The check reads the last broadcast the application sent, so
        // any earlier broadcasts do not affect it.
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

        // With the server stopped, the second centre can only get its three rations from what the
        // first fetch left behind.
        server.stop();
        LannoToConfigCenter offline = config("demo-app");
        assertTrue(offline.requestConfig(RuntimeEnvironment.getApplication()));
        assertEquals(3, offline.adslefeeConfigDataList.getCurConfigData().getRationList().size());
    }

    @Test
    public void noConfigForAnUnknownApp() {
        LannoToConfigCenter center = config("unknown-app");
        // An app id the server has no configuration for makes the request return false and leaves
        // no current configuration.
        assertFalse(center.requestConfig(RuntimeEnvironment.getApplication()));
        assertNull(center.adslefeeConfigDataList.getCurConfigData());
    }

    @Test
    public void rationsArePickedByWeightThenByPriorityUntilExhausted() {
        LannoToConfigCenter center = config("priority-app");
        center.requestConfig(RuntimeEnvironment.getApplication());
        // The calls must run in this order: the first passes true, the rest pass false, and the
        // fourth call finds nothing left.
        RationManager manager = new RationManager(center);

        assertTrue(manager.isWeightValid());
        assertEquals(100, manager.getNextRation(true).nwid);
        assertEquals(302, manager.getNextRation(false).nwid);
        assertEquals(306, manager.getNextRation(false).nwid);
        assertNull(manager.getNextRation(false));
    }

    @Test
    public void weightsSummingToZeroGiveNoAds() {
        LannoToConfigCenter center = config("no-weight");
        assertTrue(center.requestConfig(RuntimeEnvironment.getApplication()));
        RationManager manager = new RationManager(center);
        // The configuration loads, but with weights adding up to zero the manager reports its
        // weights as invalid and returns no ration, even on a call with true.
        assertFalse(manager.isWeightValid());
        assertNull(manager.getNextRation(true));
    }
}
