/*
 * Tests the cookie bridge as a page calls it. Each test starts a web app and opens one page at a
 * fixed address. It then calls the bridge from that page, so writes and later reads share that
 * address's cookies. The first test checks the status of write, read and a write with no
 * parameters. The second checks how a value holding "=" is split.
 */
package com.taobao.windmill.api.basic.cookie;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "cookie" as BasicAPIPlugin registers it at app start: the cookies belong to the address of the
 * page that calls (its web view's url).
 */
@RunWith(RobolectricTestRunner.class)
public class CookieBridgeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void writesAndReadsThePageCookies() {
        AppInstance app = MiniAppHost.startWebApp();
        String page = MiniAppHost.openPage(app, "https://shop.example/pages/index.html");

        // Every call goes through callFromPage with the page opened above, because the cookies are
        // looked up by that page's address.
        assertEquals("SUCCESS", MiniAppHost.callFromPage(app, page, "cookie", "write", "{\"newCookie\":\"sid=42\"}").get("status"));
        Map<String, Object> read = MiniAppHost.callFromPage(app, page, "cookie", "read", "{}");
        assertEquals("SUCCESS", read.get("status"));
        // read answers a map from cookie name to value, so the cookie "sid=42" comes back as the
        // string "42" under sid.
        assertEquals("42", ((Map<String, Object>) read.get("data")).get("sid"));
        // A write whose JSON lacks newCookie is answered PARAM_ERR rather than SUCCESS.
        assertEquals("PARAM_ERR", MiniAppHost.callFromPage(app, page, "cookie", "write", "{}").get("status"));
        // The app worker has no page address, so it has no cookies.
        assertEquals("FAILED", MiniAppHost.call(app, "cookie", "getAllObjects", "{}").get("status"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsAValueThatHoldsAnEqualsSign() {
        AppInstance app = MiniAppHost.startWebApp();
        String page = MiniAppHost.openPage(app, "https://shop.example/pages/index.html");
        MiniAppHost.callFromPage(app, page, "cookie", "write", "{\"newCookie\":\"token=YWI=\"}");

        Map<String, Object> read = MiniAppHost.callFromPage(app, page, "cookie", "read", "{}");
        // The name ends at the first "=": "token=YWI=" reads back as name token with value "YWI=",
        // so the trailing sign stays with the value.
        assertEquals("YWI=", ((Map<String, Object>) read.get("data")).get("token"));
        Map<String, Object> all = MiniAppHost.callFromPage(app, page, "cookie", "getAllObjects", "{}");
        // getAllObjects answers a list of entries; the entry at index 0 is the cookie written
        // above, with its value under "value".
        assertEquals("YWI=", ((Map<String, Object>) ((java.util.List<?>) all.get("data")).get(0)).get("value"));
    }
}
