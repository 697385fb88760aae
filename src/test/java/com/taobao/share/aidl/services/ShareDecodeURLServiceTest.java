/*
 * Tests decodeURL of IShareDecodeURL in its two scan modes, which are chosen through the
 * orange_android_share prefs that OrangeConfig reads at init. startService writes scanMode and
 * shortUrlPrefix, inits OrangeConfig, creates the service and looks the interface up through
 * Services, so each test calls it first. Server-mode replies come from MtopAnswers, which tearDown
 * clears so that one test's canned reply cannot carry into the next.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.taobao.android.service.Services;
import com.taobao.orange.OrangeConfig;
import com.taobao.share.aidl.IShareDecodeURL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class ShareDecodeURLServiceTest {

    /**
     * Order matters here: the prefs are committed before init so the config sees them, and the
     * service is created only after init.
     */
    private static IShareDecodeURL startService(String scanMode) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("orange_android_share", Context.MODE_PRIVATE).edit()
                .putString("scanMode", scanMode).putString("shortUrlPrefix", "https://s.example/").commit();
        // the config bundle sets the orange client up at start point 1, which the launcher screen runs
        OrangeConfig.getInstance().init(app, null);
        Robolectric.buildService(ShareDecodeURLService.class).create();
        return Services.a(app, IShareDecodeURL.class);
    }

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    @Test
    public void localModeBuildsTheBackFlowUrl() throws Exception {
        IShareDecodeURL decoder = startService("1");
        // In mode 1, "abc/42" becomes the prefix plus "abc", with the part after the slash as the
        // id query. A full https link comes back unchanged.
        assertEquals("https://s.example/abc?id=42", decoder.decodeURL("abc/42"));
        assertEquals("https://m.example/page", decoder.decodeURL("https://m.example/page"));
    }

    @Test
    public void serverModeAddsTheItemIdOfAnItemPage() throws Exception {
        IShareDecodeURL decoder = startService("2");
        // Before any reply is set, the server lookup yields nothing and decodeURL returns null.
        assertNull(decoder.decodeURL("abc"));
        MtopAnswers.set("com.taobao.xcode.qrcode.queryUnique", "1.0",
                "{\"data\":{\"content\":\"https://a.m.sp.example/i123.htm\",\"shortUrl\":\"https://s.example/abc\"}}");
        // The content page i123.htm gives id 123, which is appended to the returned shortUrl as
        // ?id=123.
        assertEquals("https://s.example/abc?id=123", decoder.decodeURL("abc"));
    }

    @Test
    public void serverModeReadsHttpItemPagesAndKeepsLinksWithoutHtm() throws Exception {
        IShareDecodeURL decoder = startService("2");
        MtopAnswers.set("com.taobao.xcode.qrcode.queryUnique", "1.0",
                "{\"data\":{\"content\":\"http://a.m.sp.example/i123.htm\",\"shortUrl\":\"https://s.example/abc\"}}");
        // An http content link is read the same way as https, again giving ?id=123.
        assertEquals("https://s.example/abc?id=123", decoder.decodeURL("abc"));
        MtopAnswers.set("com.taobao.xcode.qrcode.queryUnique", "1.0",
                "{\"data\":{\"content\":\"https://a.m.sp.example/i123\",\"shortUrl\":\"https://s.example/abc\"}}");
        // Without .htm no id is taken, and the content link itself is returned instead of the
        // shortUrl.
        assertEquals("https://a.m.sp.example/i123", decoder.decodeURL("abc"));
    }
}
