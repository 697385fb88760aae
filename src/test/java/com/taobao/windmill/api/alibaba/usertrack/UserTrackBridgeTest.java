/*
 * Calls the userTrack bridge from a fresh web mini app and inspects the hits the default tracker
 * has recorded, taking the last one as the event just sent.
 */
package com.taobao.windmill.api.alibaba.usertrack;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * "userTrack.*" from a mini app, registered by the app's start (AlibabaAPIPlugin, app group
 * AliApp): events go to the app's tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTrackBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void customEventReachesTheTracker() {
        // eventId goes in as the number 2101 and comes out as the string "2101" under EVENTID.
        // Each entry of param becomes its own key in the hit, as k does here.
        MiniAppHost.call(app, "userTrack", "customAdvance",
                "{\"eventId\":2101,\"pageName\":\"Page_Mini\",\"arg1\":\"tap\",\"param\":{\"k\":\"v\"}}");
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("2101", hit.get("EVENTID"));
        assertEquals("Page_Mini", hit.get("PAGE"));
        assertEquals("v", hit.get("k"));
    }

    @Test
    public void customEventNeedsAnEventId() {
        // A missing eventId is reported as text in the data field.
        assertEquals("eventId参数为空", MiniAppHost.call(app, "userTrack", "customAdvance", "{\"pageName\":\"p\"}").get("data"));
    }
}
