package com.taobao.windmill.api.alibaba.ucc;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "ucc.*" account binding from a mini app, registered by the app's start (AlibabaAPIPlugin, app
 * group AliApp). Binding starts from a user token fetched over mtop; with no gateway reachable that
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class UccBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void unbindWithoutUserTokenFails() throws Exception {
        Map<String, Object> result = MiniAppHost.callAndWait(app, "ucc", "uccUnbind", "{\"site\":\"alipay\"}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("1109", result.get("code"));
        assertEquals("解绑失败", result.get("message"));
    }

    @Test
    public void siteIsRequired() {
        Map<String, Object> result = MiniAppHost.call(app, "ucc", "uccBind", "{}");
        assertEquals("1108", result.get("code"));
    }
}
