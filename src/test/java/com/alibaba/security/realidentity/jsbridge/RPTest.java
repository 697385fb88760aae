/*
 * Checks the RP jsbridge plug-in's startBiometrics action as a web page would call it. Each call
 * goes through WVJsBridge with two lists that collect the answers, and the test reads the outcome
 * from the JSON string that arrives. A failed liveness check is answered with HY_FAILED and a
 * non-zero error code, and params that are not valid JSON are answered with HY_PARAM_ERR.
 */
package com.alibaba.security.realidentity.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RPTest {

    private final List<String> ok = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    /**
     * Builds a bridge call to object "RP" with the given method name and raw params string.
     * Failure answers are appended to failed and success answers to ok, in the order they arrive.
     */
    private void call(WVUCWebView webView, String action, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "RP";
        call.methodName = action;
        call.params = params;
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);
    }

    @Test
    public void livenessCheckAnswersThePageWithWhyItEnded() throws Exception {
        // bundle_windvane registered the RP plug-in when the app started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);

        call(webView, "startBiometrics", "{\"useDialog\":false}");
        // this host has no camera, so the check ends before its screen opens, with the camera's code
        assertTrue(ok.isEmpty());
        // Only one failure answer arrives and nothing succeeds, so index 0 of failed belongs to
        // this first call.
        assertEquals(1, failed.size());
        JSONObject answer = new JSONObject(failed.get(0));
        assertEquals("HY_FAILED", answer.getString("ret"));
        assertTrue(answer.getInt("errorCode") != 0);

        call(webView, "startBiometrics", "{not json");
        // The second call's answer is appended after the first, so it is read at index 1.
        assertEquals("HY_PARAM_ERR", new JSONObject(failed.get(1)).getString("ret"));
    }
}
