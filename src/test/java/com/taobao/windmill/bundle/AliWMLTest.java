package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.TaoApplication;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLUserService;
import com.taobao.windmill.service.WMLUserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The windmill's start as the app's BundleContainer runs it: the app's group ("AliApp") and ttid
 * reach the container, its services are registered, and a mini app reaches the bridges AliWML
 * registers, here the older mtop API and the e-business ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AliWMLTest {

    @Test
    public void appStartJoinsServicesAndBridges() throws InterruptedException {
        Map<String, String> env = WML.getInstance().getEnviroments();
        assertEquals("AliApp", env.get("appGroup"));
        assertEquals(TaoApplication.getTTID(), env.get("ttid"));
        assertNotNull(env.get("utdId"));
        assertTrue(WMLServiceManager.getService(IWMLUserService.class) instanceof WMLUserServiceImpl);

        AppInstance app = MiniAppHost.startWebApp();
        Map<String, Object> result = MiniAppHost.callAndWait(app, "sendMtop", "send", "{\"v\":\"1.0\"}");
        assertEquals("SUCCESS", result.get("status"));
        assertEquals(String.valueOf(result), true, String.valueOf(result).contains("PARAM_ERR"));
        // The host's e-business service has no SKU panel or chat to open.
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "sku", "show", "{\"itemId\":\"1\"}").get("status"));
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "chat", "open", "{}").get("status"));
    }
}
