/*
 * Starts a web mini app through the windmill host and calls tradePay while nobody is signed in.
 * The result map must carry the NOT_SUPPORTED status and the fixed sign-in message, so a change in
 * either wording fails the test.
 */
package com.daldafen.lite.module.container.business.miniapp.bridge;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "alipay.tradePay" from a mini app, as the container bundle registers it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class QnAlipayBridgeTest {

    @Test
    public void payingWithoutSignInIsRefused() {
        AppInstance app = MiniAppHost.startWebApp();
        Map<String, Object> result = MiniAppHost.call(app, "alipay", "tradePay", "{\"orderStr\":\"order=1\"}");
        assertEquals("NOT_SUPPORTED", result.get("status"));
        // Both the status and the message are compared exactly.
        assertEquals("Please login, warning from windmill tradePay API.", result.get("msg"));
    }
}
