/*
 * Calls getDynamicInfo and switchDynamic on JSDynamicBridge through the WindVane bridge from a web
 * view, the way a page would. It checks the JSON each one sends back, the saved switch and the
 * process kill.
 */
package com.taobao.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.taobao.update.test.api.BundleUpdateAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSDynamicBridgeTest {

    /**
     * Builds a call context for the named method of JSDynamicBridge on the given web view, with
     * empty JSON params every time.
     */
    private static WVCallMethodContext call(WVUCWebView webView, String method) {
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = webView;
        context.objectName = "JSDynamicBridge";
        context.methodName = method;
        context.params = "{}";
        return context;
    }

    @Test
    public void pageAsksForTheDeploymentAndSwitchesOnlineDeploymentOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        JSDynamicBridge.init();
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();

        // The third argument collects failure answers and the fourth collects success answers.
        // Each answer is a JSON string whose info field is read.
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call(webView, "getDynamicInfo"), failed::add, ok::add);
        assertEquals("no update!", JSON.parseObject(ok.get(0)).getString("info"));

        // the switch is saved, then the app's processes end so that it applies from a fresh start
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call(webView, "switchDynamic"), failed::add, ok::add);
        // Each successful call appends to ok, so index 1 holds the switchDynamic answer. Its info
        // of false matches onLineUpdateEnabled now being off.
        assertEquals("false", JSON.parseObject(ok.get(1)).getString("info"));
        assertFalse(BundleUpdateAction.updateParams.onLineUpdateEnabled);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(failed.isEmpty());
    }
}
