package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taobao.login4android.Login;
import com.taobao.share.content.ShareContentManager;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * "share" as the app's start registers it (AliWML): a launched mini app shares through the
 * shell's IWMLShareService, which hands the app's page and text to the app's share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    @Test
    public void sharesTheLaunchedAppsPage() throws Exception {
        Login.loginWithAccount("tester");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000001\",\"appName\":\"Shop\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/sale\",\"pageUrl\":\"https://shop.example/pages/sale.html\"}]}");

        Map<String, Object> result = MiniAppHost.call(container.getRuntimeInstance(), "share", "doShare",
                "{\"title\":\"Sale\",\"desc\":\"50% off\",\"path\":\"pages/sale\",\"targets\":[\"weixin\"]}");
        assertEquals(null, result);
        TBShareContent shown = ShareContentManager.getInstance().getContent();
        assertEquals("Sale", shown.title);
        assertEquals("50% off", shown.description);
        assertTrue(shown.url, shown.url.contains("_wml_path=pages%2Fsale"));
    }
}
