/*
 * Registers WVTxpBaseInterface under the name TxpBase, creates it for a fresh activity and web
 * view, and runs actions on it directly. Success and failure answers are collected in two fields.
 * The downloadFile test passes Base64 text as the url and reads the file path back from the
 * success JSON. The switchRole test expects the action to be handled but answered with one
 * failure.
 */
package com.daldafen.lite.module.container.business.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WVTxpBaseInterfaceTest {

    /**
     * Per-instance lists. JUnit creates a new test object for each test, so they start empty every
     * time.
     */
    private final List<String> ok = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    private boolean call(String action, String params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // the page's host registers the plug-in under its JS name and creates it for a call
        WVPluginManager.registerPlugin("TxpBase", WVTxpBaseInterface.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("TxpBase", activity, webView);
        // This WVCallBackContext constructor takes the success consumer before the failure
        // consumer, the reverse order of exCallMethod in the other tests.
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "TxpBase", action, ok::add, failed::add);
        // Returns whether the plug-in handled the action, which is separate from whether it
        // answered with success or failure.
        return plugin.execute(action, params, callback);
    }

    @Test
    public void downloadFileWritesInlineData() throws Exception {
        // Encodes the bytes of hello as Base64 without line breaks; the assertions below expect
        // the plug-in to write those decoded bytes to a file.
        String data = Base64.encodeToString("hello".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(call("downloadFile", "{\"url\":\"" + data + "\",\"header\":{}}"));
        assertEquals(1, ok.size());
        // The success answer is JSON whose apFilePath names the written file.
        File file = new File(JSON.parseObject(ok.get(0)).getString("apFilePath"));
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unknownRoleIsRefused() {
        // execute returns true, so the action is recognised, but the role value is rejected
        // through the failure callback.
        assertTrue(call("switchRole", "{\"role\":\"buyer\"}"));
        assertEquals(1, failed.size());
        assertTrue(ok.isEmpty());
    }
}
