/*
 * Runs the chat bridge's two actions, first with missing params and then with full params, and
 * checks the order of the errors. An unknown action returns false. Known actions return true and
 * report errors through the callback, so the failed list grows by one per known call, in order.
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
public class TBAMPChatJsBridgeTest {

    @Test
    public void chatCallsNeedTheirParamsAndTheMessageBoxService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // the page's host registers the plug-in under its JS name and creates it for a call
        WVPluginManager.registerPlugin("TBAMPChat", TBAMPChatJsBridge.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("TBAMPChat", activity, webView);
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "TBAMPChat", "startChat", ok::add, failed::add);

        // An unknown action name is not handled and adds no callback output.
        assertFalse(plugin.execute("unknown", "{}", callback));
        // userId 0 counts as missing and yields "params empty error".
        assertTrue(plugin.execute("startChat", "{\"userId\":0,\"bizId\":\"1\"}", callback));
        // An empty cCodes array yields the singular "param empty error".
        assertTrue(plugin.execute("queryMessageByCCodes", "{\"cCodes\":[],\"messageTypes\":[\"text\"]}", callback));
        // no process of this app serves IMessageBoxService
        assertTrue(plugin.execute("startChat", "{\"userId\":42,\"bizId\":\"1\",\"itemId\":\"7\"}", callback));
        // With full params both calls pass their checks and reach the service bind.
        assertTrue(plugin.execute("queryMessageByCCodes", "{\"cCodes\":[\"c1\"],\"messageTypes\":[\"text:1\"],\"limit\":5}", callback));

        // Four known calls give four errors. The unknown call added none.
        assertEquals(4, failed.size());
        assertTrue(failed.get(0), failed.get(0).contains("params empty error"));
        assertTrue(failed.get(1), failed.get(1).contains("param empty error"));
        assertTrue(failed.get(2), failed.get(2).contains("createTempConversation bind aidl service error"));
        assertTrue(failed.get(3), failed.get(3).contains("queryMessageByCCodes bind aidl service error"));
        assertTrue(ok.isEmpty());
    }
}
