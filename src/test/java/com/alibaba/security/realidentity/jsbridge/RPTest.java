package com.alibaba.security.realidentity.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RPTest {

    @Test
    public void actionIsAnsweredWithFailureWithoutVerificationService() throws Exception {
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        WVPluginManager.registerPlugin("RP", RP.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("RP", RuntimeEnvironment.getApplication(), null);
        WVCallBackContext callback = new WVCallBackContext(null, "1", "RP", "start", ok::add, failed::add);

        assertTrue(plugin.execute("start", "{}", callback));
        assertTrue(ok.isEmpty());
        assertEquals(1, failed.size());
        JSONObject answer = new JSONObject(failed.get(0));
        assertEquals("HY_FAILED", answer.getString("ret"));
        assertEquals("start", answer.getString("action"));
    }
}
