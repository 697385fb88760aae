/*
 * Checks, under Robolectric, that a cookie set for a wss URL is read back from the https URL of
 * the same host, and that removeAllCookie leaves that URL with no cookie.
 */
package org.chromium.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemCookieStoreTest {

    @Test
    public void webSocketCookiesAreKeptUnderTheirHttpUrl() {
        SystemCookieStore store = SystemCookieStore.create(0L);
        store.setCookie("wss://example.com/chat", "sid=42");
        assertEquals("sid=42", store.getCookie("https://example.com/"));
        store.removeAllCookie();
        assertEquals(null, store.getCookie("https://example.com/"));
    }
}
