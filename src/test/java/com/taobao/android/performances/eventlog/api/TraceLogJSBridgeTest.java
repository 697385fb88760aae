/*
 * Calls the TraceLogJSBridge WindVane plug-in through WVPluginManager and checks both its answers
 * and its log output through Robolectric's ShadowLog. The call helper collects success and failure
 * answers into one list, and logged scans every captured log message for a substring. One test
 * sends a batch of three entries of types event, operation and other, and expects one answer, with
 * logging that differs by type. The other test checks that malformed JSON is accepted without an
 * answer and that "scene" is not handled.
 */
package com.taobao.android.performances.eventlog.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceLogJSBridgeTest {

    /**
     * The test instance fills this list for each test through both callbacks of call.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * The plug-in is looked up by its JS_BRIDGE_SDK_NAME with a null web view, and both the
     * success and failure callbacks append to answers, so a count of one means a single reply of
     * either kind.
     */
    private boolean call(String action, String params) {
        // bundle_windvane registered the plug-in when the app started
        WVApiPlugin plugin = WVPluginManager.createPlugin(TraceLogJSBridge.JS_BRIDGE_SDK_NAME,
                RuntimeEnvironment.getApplication(), null);
        WVCallBackContext callback = new WVCallBackContext(null, "1", TraceLogJSBridge.JS_BRIDGE_SDK_NAME, action,
                answers::add, answers::add);
        // execute returns whether the plug-in handled the action, which is what the tests assert
        // for known and unknown actions.
        return plugin.execute(action, params, callback);
    }

    /**
     * Matches a substring of any captured log message and skips items whose message is null.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void traceLogsRouteEachEntryByTypeAndAnswerOnce() {
        String batch = "{\"data\":[{\"type\":\"event\",\"module\":\"home\",\"eventName\":\"open\",\"cntID\":\"c1\"},"
                + "{\"type\":\"operation\",\"module\":\"home\",\"eventName\":\"tap\",\"cntID\":\"c2\"},"
                + "{\"type\":\"other\",\"module\":\"home\",\"eventName\":\"skipped\"}]}";
        assertTrue(call("tracelogs", batch));
        assertEquals(1, answers.size());
        // The event entry is logged, but not with "cntID=c1". The operation entry is logged with
        // "cntID=c2". The "other" entry, whose event name is "skipped", is not logged at all.
        assertTrue(logged("open"));
        assertFalse(logged("cntID=c1"));
        assertTrue(logged("cntID=c2"));
        assertFalse(logged("skipped"));
    }

    @Test
    public void badJsonGetsNoAnswerAndUnknownActionIsNotHandled() {
        // Bad JSON still counts as handled, so execute returns true, but no answer is sent.
        assertTrue(call("event", "{not json"));
        assertTrue(answers.isEmpty());
        // "scene" is not one of this plug-in's actions, so execute returns false.
        assertFalse(call("scene", "{}"));
    }
}
