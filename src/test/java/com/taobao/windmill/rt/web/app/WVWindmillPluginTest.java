/*
 * Calls the "Windmill" plug-in the way WindVane would: it fills a WVCallMethodContext and passes
 * it to WVJsBridge.exCallMethod. The failure callback throws, so any failed call ends the test.
 * The test posts a message from a page bound to app_1 and finds it last among that app's worker
 * messages. It then registers onMessage and checks that each message later sent to the renderer
 * reaches that callback in order.
 */
package com.taobao.windmill.rt.web.app;

import static org.junit.Assert.assertEquals;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The render channel of a web mini-app page: the page posts messages to the app worker and
 * receives the worker's messages through the "Windmill" WindVane plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WVWindmillPluginTest {

    /**
     * A failure answer becomes an AssertionError carrying its text; succeed may be null when the
     * caller ignores the answer.
     */
    private void call(WMLUCWebView page, String action, String params, IJsApiSucceedCallBack succeed) {
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = page;
        context.objectName = "Windmill";
        context.methodName = action;
        context.params = params;
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), context, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                throw new AssertionError(result);
            }
        }, succeed);
    }

    @Test
    public void pageAndWorkerExchangeMessages() {
        WMLUCWebView page = new WMLUCWebView(RuntimeEnvironment.getApplication());
        // The app id ties the page to the app context whose worker messages are read below.
        page.setAppId("app_1");

        call(page, "postMessage", "{\"type\":\"hello\"}", null);
        List<java.util.Map<String, Object>> inbox = WMLBridgeManager.getInstance().getAppContext("app_1").workerMessages;
        // The newest message is the last in the list.
        assertEquals("hello", inbox.get(inbox.size() - 1).get("type"));

        final List<String> received = new ArrayList<>();
        // One onMessage call keeps its success callback, which then receives each later message;
        // that is why two results arrive.
        call(page, "onMessage", "{}", new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                received.add(result);
            }
        });
        page.sendMessageToRenderer("{\"from\":\"worker\"}");
        page.sendMessageToRenderer("{\"n\":2}");
        assertEquals(2, received.size());
        assertEquals("{\"from\":\"worker\"}", received.get(0));
    }
}
