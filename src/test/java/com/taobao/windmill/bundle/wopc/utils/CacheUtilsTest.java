package com.taobao.windmill.bundle.wopc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The open platform's secure cache in the container the app's start set up (app group AliApp):
 * values are encrypted with the app key of its auth service before they reach the security
 * guard's store.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void securityCacheRoundTrip() {
        // The store is checked directly, so the value is known to be encrypted at rest.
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

    @Test
    public void putSecurityCacheReportsSuccessfulWrite() {
        assertTrue(CacheUtils.putSecurityCache("written_key", "value", 0L));
    }
}
