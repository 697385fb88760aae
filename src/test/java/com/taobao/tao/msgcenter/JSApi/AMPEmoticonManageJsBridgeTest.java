/*
 * Queries emoticon pack status through the plugin and checks the event sent to the page. A call
 * without cid returns false and fires nothing. A call with cid returns true and fires one status
 * event. The web view subclass records each fired event as "type data".
 */
package com.taobao.tao.msgcenter.JSApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMPEmoticonManageJsBridgeTest {

    @Test
    public void packStatusIsReportedAsAnEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        WVUCWebView webView = new WVUCWebView(activity) {
            @Override
            public void fireEvent(String eventType, String data) {
                events.add(eventType + " " + data);
            }
        };
        // the page's host registers the plug-in under its JS name and creates it for a call
        WVPluginManager.registerPlugin("AMPEmoticonManage", AMPEmoticonManageJsBridge.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("AMPEmoticonManage", activity, webView);
        // Both callbacks discard their output, so only return values and fired events are checked
        // here.
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "AMPEmoticonManage", "queryPackStatus", s -> { }, s -> { });

        // A params object holding only url and no cid is refused: execute returns false.
        assertFalse(plugin.execute("queryPackStatus", "{\"url\":\"https://cdn.example/pack.zip\"}", callback));
        assertTrue(events.isEmpty());

        // no process of this app serves IMessageBoxService: the pack keeps the initial status 1
        assertTrue(plugin.execute("queryPackStatus", "{\"cid\":\"c42\"}", callback));
        // Exactly one event is fired. It carries the cid back, with status "1" as a string.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("AMPEmoticonManageJsBridge.installPack.status "));
        assertTrue(events.get(0), events.get(0).contains("\"cid\":\"c42\"") && events.get(0).contains("\"status\":\"1\""));
    }
}
