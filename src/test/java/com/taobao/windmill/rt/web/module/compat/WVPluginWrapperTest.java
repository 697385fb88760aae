/*
 * Calls the clipboard module from a plain WVUCWebView through WVJsBridge.exCallMethod, as page
 * script would. Each answer lands in a two-slot array: slot 0 for success, slot 1 for failure. One
 * test writes text and reads it back. Another checks that a bridge failure reaches only the
 * failure callback. The last checks that an action the module lacks is refused with HY_NO_HANDLER.
 */
package com.taobao.windmill.rt.web.module.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plain web page (no mini app) calls a windmill bridge through WindVane: WebRuntimePlugin has
 * registered every global module as a WindVane plug-in wrapped by WVPluginWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class WVPluginWrapperTest {

    private String[] call(WVUCWebView page, String module, String method, String params) {
        // Index 0 gets the success text, index 1 the failure text; a slot whose callback is not
        // called stays null.
        final String[] answer = new String[2];
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = page;
        context.objectName = module;
        context.methodName = method;
        context.params = params;
        // The array is returned right after this call, so the answers must have arrived by the
        // time exCallMethod returns.
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), context, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answer[1] = result;
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answer[0] = result;
            }
        });
        return answer;
    }

    @Test
    public void globalModuleRunsAsWindVanePlugin() {
        WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());

        String[] written = call(page, "clipboard", "writeText", "{\"text\":\"abc\"}");
        JSONObject ok = JSON.parseObject(written[0]);
        // The success answer carries both WindVane's ret code and the bridge's own status.
        assertEquals("HY_SUCCESS", ok.getString("ret"));
        assertEquals("SUCCESS", ok.getString("status"));

        // Reads back the text written above through the same module.
        JSONObject read = JSON.parseObject(call(page, "clipboard", "readText", "{}")[0]);
        assertEquals("abc", read.getString("text"));
    }

    @Test
    public void bridgeFailureReachesFailureCallback() {
        WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());
        // writeText without text fails: the success slot stays null and the failure JSON says
        // FAILED.
        String[] answer = call(page, "clipboard", "writeText", "{}");
        assertEquals(null, answer[0]);
        assertEquals("FAILED", JSON.parseObject(answer[1]).getString("status"));
    }

    @Test
    public void unknownActionIsNotHandled() {
        WVUCWebView page = new WVUCWebView(RuntimeEnvironment.getApplication());
        String[] answer = call(page, "clipboard", "noSuchAction", "{}");
        // The module name resolves but the action does not, so WindVane's no-handler answer
        // arrives in the failure slot.
        assertTrue(answer[1].contains("HY_NO_HANDLER"));
    }
}
