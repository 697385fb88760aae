/*
 * Drives a weex mini app from MiniAppHost.startWeexApp through its bridges and the windmill
 * module. The channel tests cast the app to WXAppInstance and take its dummy SDK instance as the
 * page. They call the module's postMessage and onmessage through WXBridgeManager.callModuleMethod
 * with the page's instance id. Page messages land in the app context's workerMessages, and
 * sendMessageToRenderer feeds the registered page callback.
 */
package com.taobao.windmill.rt.weex.app;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A weex mini app: bridges run through the weex invoker path, and the app worker and its pages
 * talk through the "windmill" weex module.
 */
@RunWith(RobolectricTestRunner.class)
public class WXWindmillModuleTest {

    @Test
    public void weexAppRunsBridgesByName() {
        AppInstance app = MiniAppHost.startWeexApp();
        // writeText answers a map whose status is SUCCESS, and the next readText on the same app
        // returns the written text, so clipboard state persists between the two calls.
        assertEquals("SUCCESS", MiniAppHost.call(app, "clipboard", "writeText", "{\"text\":\"weex\"}").get("status"));
        assertEquals("weex", MiniAppHost.call(app, "clipboard", "readText", "{}").get("text").toString());
    }

    @Test
    public void workerChannelCarriesMessagesBothWays() {
        WXAppInstance app = (WXAppInstance) MiniAppHost.startWeexApp();
        WMLSDKInstance page = (WMLSDKInstance) app.getDummySDKInstance();

        JSONArray post = new JSONArray();
        post.add(new JSONObject().fluentPut("type", "ready"));
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "windmill", "postMessage", post, null);
        // The app context is looked up by the app's instance id, not the page's, so this shows the
        // page's message reached the worker side.
        List<Map<String, Object>> inbox = WMLBridgeManager.getInstance().getAppContext(app.getInstanceId()).workerMessages;
        // Only the newest entry is read because the list may already hold earlier messages; it
        // also carries origin AppWorker, a field the posted object did not contain.
        Map<String, Object> last = inbox.get(inbox.size() - 1);
        assertEquals("ready", last.get("type"));
        assertEquals("AppWorker", last.get("origin"));

        final List<Object> received = new ArrayList<>();
        JSONArray register = new JSONArray();
        // Both invoke paths record into received, so the test passes whichever one the module
        // uses.
        register.add(new JSCallback() {
            @Override
            public void invoke(Object data) {
                received.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                received.add(data);
            }
        });
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "windmill", "onmessage", register, null);
        page.sendMessageToRenderer("hello page");
        // The assertion follows the send with no looper idle, so delivery to a registered callback
        // happens synchronously.
        assertEquals("hello page", received.get(0));
    }

    @Test
    public void messagesSentBeforeThePageListensArriveInOrder() {
        WXAppInstance app = (WXAppInstance) MiniAppHost.startWeexApp();
        WMLSDKInstance page = (WMLSDKInstance) app.getDummySDKInstance();
        page.sendMessageToRenderer("first");
        page.sendMessageToRenderer("second");

        final List<Object> received = new ArrayList<>();
        JSONArray register = new JSONArray();
        register.add(new JSCallback() {
            @Override
            public void invoke(Object data) {
                received.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                received.add(data);
            }
        });
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "windmill", "onmessage", register, null);
        // Both messages sent before registration are delivered as soon as onmessage registers, in
        // the order they were sent.
        assertEquals("[first, second]", received.toString());
    }
}
