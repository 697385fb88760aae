/*
 * Calls generateVisualQRCode on WVQRCodeModule through the WindVane plugin manager, the same way a
 * page would. The call helper waits until either callback fires. The two tests then check that a
 * URL gives a PNG data URL and that a missing URL gives an error.
 */
package com.daldafen.lite.commponent.share.windvane;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WVQRCodeModuleTest {

    /**
     * Payload of the success callback; it stays null when only the failure callback fires. JUnit
     * makes a new instance for each test, so both fields start out null.
     */
    private String succeeded;
    private String failed;

    private void call(String params) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // createPlugin looks the plugin up by name, so it must be registered before the next line
        // runs.
        WVPluginManager.registerPlugin("WVQRCodeModule", WVQRCodeModule.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("WVQRCodeModule", activity, webView);
        // A count of one, so whichever callback fires first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "WVQRCodeModule", "generateVisualQRCode",
                data -> { succeeded = data; done.countDown(); },
                data -> { failed = data; done.countDown(); });
        // execute returning true only means the method was accepted; the result comes later
        // through a callback.
        assertTrue(plugin.execute("generateVisualQRCode", params, callback));
        // Waits up to 20 seconds and fails if neither callback fires in that time.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void generatesQrCodeAsPngDataUrl() throws Exception {
        call("{\"url\":\"http://127.0.0.1/item?id=1\",\"businessId\":\"test\"}");
        assertNull(failed);
        // In the JSON payload the slash is escaped, so the expected text is
        // "data:image\/png;base64,".
        assertTrue(succeeded.contains("HY_SUCCESS") && succeeded.contains("data:image\\/png;base64,"));
    }

    @Test
    public void missingUrlReportsError() throws Exception {
        call("{\"businessId\":\"test\"}");
        assertNull(succeeded);
        // failed also serves as the assertion message, so a different error text shows up in the
        // failure report.
        assertTrue(failed, failed.contains("bitmap is null"));
    }
}
