/*
 * Starts a fresh web mini app before each test and calls the mtop request bridge through the host,
 * waiting for its asynchronous answer. The status, result and ret fields of the returned map carry
 * the outcome.
 */
package com.taobao.windmill.api.alibaba.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "mtop.request" from a mini app, registered by the app's start (AlibabaAPIPlugin, app group
 * AliApp). No mtop gateway is reachable in the build, so calls end in the gateway's network error.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void unreachableGatewayFailsWithItsCode() throws Exception {
        Map<String, Object> result = MiniAppHost.callAndWait(app, "mtop", "request",
                "{\"api\":\"mtop.windmill.test\",\"v\":\"1.0\",\"data\":{\"id\":1}}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("ANDROID_SYS_NETWORK_ERROR", result.get("result"));
    }

    @Test
    public void requestOnATurkishDeviceReachesTheGateway() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // A Turkish default locale changes how the letter i is upper- and lower-cased. Expecting
        // the same network error here shows the request still gets as far as the gateway.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            Map<String, Object> result = MiniAppHost.callAndWait(app, "mtop", "request",
                    "{\"api\":\"mtop.windmill.test\",\"v\":\"1.0\",\"data\":{\"id\":1}}");
            assertEquals("ANDROID_SYS_NETWORK_ERROR", result.get("result"));
        } finally {
            // The default locale is global to the JVM, so it is restored even when the assertion
            // fails, and later tests stay unaffected.
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void requestWithoutApiIsAParamError() throws Exception {
        // The api field is required: leaving it out fails with PARAM_ERR inside ret rather than
        // with the gateway's network error.
        Map<String, Object> result = MiniAppHost.callAndWait(app, "mtop", "request", "{\"v\":\"1.0\"}");
        assertEquals("FAILED", result.get("status"));
        assertTrue(String.valueOf(result.get("ret")).contains("PARAM_ERR"));
    }
}
