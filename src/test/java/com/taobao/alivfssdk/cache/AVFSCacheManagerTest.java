/*
 * Checks the per-module caches obtained from the AVFSCacheManager singleton. Objects and streams
 * stored under keys can be read back, each entry stays within its own module, and removal clears
 * it. A second test checks that writing past a size set in the module's config drops the older
 * entry.
 */
package com.taobao.alivfssdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AVFSCacheManagerTest {

    @Test
    public void storesObjectsAndStreamsPerModule() throws Exception {
        IAVFSCache cache = AVFSCacheManager.d().a("test.module").a(getClass().getClassLoader()).j();
        assertTrue(cache.setObjectForKey("list", new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals(Arrays.asList("a", "b"), cache.objectForKey("list"));
        // Thread is not Serializable, and the store reports false for it instead of throwing; the
        // ArrayList above is accepted.
        assertFalse(cache.setObjectForKey("thread", new Thread()));

        assertTrue(cache.setStreamForKey("page", new ByteArrayInputStream("<html/>".getBytes("UTF-8"))));
        try (InputStream in = cache.inputStreamForKey("page")) {
            byte[] buf = new byte[16];
            // One read into the 16-byte buffer takes all 7 bytes of <html/>.
            assertEquals("<html/>", new String(buf, 0, in.read(buf), "UTF-8"));
        }
        // A different module name gives a separate store, so the key written above is absent
        // there.
        assertNull(AVFSCacheManager.d().a("other.module").l().objectForKey("list"));

        // Removal reports true for an existing entry, and a later lookup gives null.
        assertTrue(cache.removeObjectForKey("list"));
        assertNull(cache.objectForKey("list"));
    }

    @Test
    public void sizeLimitDropsOldestEntries() throws Exception {
        AVFSCache module = AVFSCacheManager.d().a("limited");
        AVFSCacheConfig config = new AVFSCacheConfig();
        // The two 1000-byte writes below total 2000, more than the 1500 set here, and the
        // assertions expect only the newer entry to remain.
        config.a = 1500;
        module.a(config);
        IAVFSCache cache = module.a();
        cache.setStreamForKey("old", new ByteArrayInputStream(new byte[1000]));
        // The pause gives the two entries distinct times, so which one is older is clear.
        Thread.sleep(20);
        cache.setStreamForKey("new", new ByteArrayInputStream(new byte[1000]));
        assertNull(cache.inputStreamForKey("old"));
        assertTrue(cache.inputStreamForKey("new") != null);
    }
}
