package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLUserService;
import com.taobao.windmill.service.WMLNavBarServiceImpl;
import com.taobao.windmill.service.WMLUserServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The windmill's start in the host app (app group "AliApp"): the container services are
 * registered, and a mini app reaches the bridges AliWML registers, here the older mtop API.
 */
@RunWith(RobolectricTestRunner.class)
public class AliWMLTest {

    @After
    public void tearDown() {
        MiniAppHost.unregisterAll();
    }

    @Test
    public void initJoinsServicesAndBridges() throws InterruptedException {
        Map<String, String> configs = new HashMap<>();
        configs.put("appGroup", "AliApp");
        configs.put("ttid", "test@windmill");
        AliWML.getInstance().init(RuntimeEnvironment.getApplication(), configs);

        assertNotNull(configs.get("utdId"));
        assertTrue(WMLServiceManager.getService(IWMLNavBarService.class) instanceof WMLNavBarServiceImpl);
        assertTrue(AliWML.getInstance().getService(IWMLUserService.class) instanceof WMLUserServiceImpl);

        AppInstance app = MiniAppHost.startWebApp();
        Map<String, Object> result = MiniAppHost.callAndWait(app, "sendMtop", "send", "{\"v\":\"1.0\"}");
        assertEquals("SUCCESS", result.get("status"));
        assertEquals(String.valueOf(result), true, String.valueOf(result).contains("PARAM_ERR"));
        // The host's e-business service has no SKU panel or chat to open.
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "sku", "show", "{\"itemId\":\"1\"}").get("status"));
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "chat", "open", "{}").get("status"));
    }
}
