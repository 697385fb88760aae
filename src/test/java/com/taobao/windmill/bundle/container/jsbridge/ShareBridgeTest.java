package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldafen.lite.commponent.share.service.ShareServiceTest;
import com.taobao.login4android.Login;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "share" as the app's start registers it (AliWML): a launched mini app's doShare opens the app's
 * share panel once the user allows storage, and the page is answered when the share ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    @Test
    public void sharesTheLaunchedAppsPage() throws Exception {
        Login.loginWithAccount("tester");
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000001\",\"appName\":\"Shop\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/sale\",\"pageUrl\":\"https://shop.example/pages/sale.html\"}]}");

        assertNull(MiniAppHost.call(container.getRuntimeInstance(), "share", "doShare",
                "{\"title\":\"Sale\",\"desc\":\"50% off\",\"path\":\"pages/sale\"}"));
        String callbackId = MiniAppHost.lastCallbackId();
        ShareServiceTest.allow(container);
        ShareServiceTest.pick("复制链接");
        String copied = ShareServiceTest.clipboard();
        assertTrue(copied, copied.startsWith("50% off ") && copied.contains("_wml_path=pages%2Fsale"));
        assertEquals("SUCCESS", MiniAppHost.result(container.getRuntimeInstance(), callbackId).get("status"));
    }
}
