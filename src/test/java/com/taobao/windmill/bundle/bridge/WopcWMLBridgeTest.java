package com.taobao.windmill.bundle.bridge;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "wopc.*" open-platform calls from a mini app, registered under the name AliWML gives it. The
 * session key calls check their parameters before they reach the user or the secure store.
 */
@RunWith(RobolectricTestRunner.class)
public class WopcWMLBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void setSessionKeyNeedsAppKey() {
        Map<String, Object> result = MiniAppHost.call(app, "wopc", "setSessionKey", "{\"skey\":\"s1\"}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("PC_NO_APP_KEY", result.get("code"));
    }

    @Test
    public void setSessionKeyNeedsKey() {
        Map<String, Object> result = MiniAppHost.call(app, "wopc", "setSessionKey", "{\"_app_key\":\"123\"}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("PC_PARAM_ERROR", result.get("code"));
    }

    @Test
    public void sessionKeyIsKeptButAnsweredOnlyWithAnAccessToken() {
        assertEquals("SUCCESS", MiniAppHost.call(app, "wopc", "setSessionKey", "{\"_app_key\":\"123\",\"skey\":\"s1\"}").get("status"));
        // The key is handed out only while the app holds the open platform's access token, which
        // its authorization (a server call) gives.
        Map<String, Object> answer = MiniAppHost.call(app, "wopc", "getSessionKey", "{\"_app_key\":\"123\"}");
        assertEquals("SUCCESS", answer.get("status"));
        assertEquals(null, answer.get("skey"));
    }

    @Test
    public void getSessionKeyNeedsAppKey() {
        Map<String, Object> result = MiniAppHost.call(app, "wopc", "getSessionKey", "{}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("PC_NO_APP_KEY", result.get("code"));
    }
}
