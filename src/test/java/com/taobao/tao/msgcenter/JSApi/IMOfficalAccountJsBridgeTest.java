/*
 * Calls the official-account subscribe action through the plugin and checks the two error paths
 * reported to the callback. Each call returns true even when it fails. Errors arrive in the failed
 * list in call order.
 */
package com.taobao.tao.msgcenter.JSApi;

import static org.junit.Assert.assertEquals;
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
public class IMOfficalAccountJsBridgeTest {

    @Test
    public void subscribeNeedsItsParamsAndTheMessageBoxService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // the page's host registers the plug-in under its JS name and creates it for a call
        WVPluginManager.registerPlugin("IMOfficalAccount", IMOfficalAccountJsBridge.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("IMOfficalAccount", activity, webView);
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // Success and error payloads land in separate lists, in call order.
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "IMOfficalAccount", "updateOfficalAccount", ok::add, failed::add);

        // Without messageTypeId the call fails with a params-empty message.
        assertTrue(plugin.execute("updateOfficalAccount", "{\"isSubscribe\":\"true\"}", callback));
        assertEquals(1, failed.size());
        assertTrue(failed.get(0), failed.get(0).contains("params empty error"));

        // no process of this app serves IMessageBoxService
        assertTrue(plugin.execute("updateOfficalAccount", "{\"messageTypeId\":\"1001\",\"isSubscribe\":\"false\"}", callback));
        // With the params present, the call passes the check and fails at the service bind,
        // producing the second error.
        assertEquals(2, failed.size());
        assertTrue(failed.get(1), failed.get(1).contains("bind aidl service error"));
        // Neither call reported success.
        assertTrue(ok.isEmpty());
    }
}
