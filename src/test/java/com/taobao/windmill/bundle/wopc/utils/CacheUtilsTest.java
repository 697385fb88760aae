package com.taobao.windmill.bundle.wopc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.service.IWMLAuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The container set up as WML.init does, then the open platform's secure cache: values are
 * encrypted with the app key before they reach the security guard's store.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    public static class TestAuthService implements IWMLAuthService {
        @Override
        public void onLicenseLaunch(String appId, String appName) {
        }

        @Override
        public String getAppKey() {
            return "12345678";
        }

        @Override
        public WMLAPIValidateProcessor getValidator() {
            return null;
        }
    }

    @Before
    public void setUp() {
        WML.getInstance().init(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
        WMLServiceManager.register(IWMLAuthService.class, TestAuthService.class);
    }

    @Test
    public void initRegistersContainerModules() {
        assertTrue(WMLModuleManager.hasBridge("navigator"));
        assertTrue(WMLModuleManager.hasBridge("miniApp"));
        assertTrue(WMLModuleManager.hasBridge("private"));
    }

    @Test
    public void securityCacheRoundTrip() {
        // putSecurityCache reports false even after a write (its success path falls through to
        // "return false"), so the store is checked directly.
        CacheUtils.putSecurityCache("token_key", "secret-value", 0L);
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("security_guard_dynamic_data", Context.MODE_PRIVATE)
                .getString("token_key", null);
        assertNotEquals(null, stored);
        assertTrue(!stored.contains("secret-value"));
        assertEquals("secret-value", CacheUtils.getSecurityCache("token_key", String.class));
        assertTrue(CacheUtils.cleanSecurityCache("token_key"));
        assertNull(CacheUtils.getSecurityCache("token_key", String.class));
    }
}
