package com.taobao.windmill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.taobao.windmill.bundle.WML;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The container's security and auth services: app codes survive an encrypt/decrypt round trip,
 * and the host app key comes from slot 0 of the security guard's static store.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLSecurityServiceImplTest {
    @Before
    public void setUp() {
        WML.getInstance().init(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
    }

    @Test
    public void appCodeRoundTrip() {
        WMLSecurityServiceImpl service = new WMLSecurityServiceImpl();
        String encoded = service.encryptAppCode("3000000002007621");
        assertNotEquals(null, encoded);
        assertNotEquals("3000000002007621", encoded);
        assertEquals("3000000002007621", service.decryptAppCode(encoded));
        assertNull(service.decryptAppCode(""));
    }

    @Test
    public void appKeyFromStaticStore() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("security_guard_static_data", Context.MODE_PRIVATE)
                .edit().putString("app_key_0", "21646297").commit();
        assertEquals("21646297", new WMLAuthServiceImpl().getAppKey());
    }
}
