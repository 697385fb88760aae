/*
 * Checks that the WVWebAppInterface plug-in's pop call on a mini-app screen goes back within that
 * mini app. The test opens a mini app through the container service from a home activity and
 * builds the started TriverMainActivity from the recorded intent. The pop helper then calls the
 * plug-in through the WindVane bridge with a web view bound to that screen.
 */
package com.daldafen.lite.module.container.business.windvane;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WVWebAppInterfaceTest {

    /**
     * Collect the bridge's failure and success answers; the test checks only the failure list.
     */
    private final List<String> ok = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    private void pop(TriverActivity page) {
        // bundle_windvane registered the plug-in when the app started; the page calls it by name
        WVUCWebView webView = new WVUCWebView(page);
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVWebAppInterface";
        call.methodName = "pop";
        call.params = "{}";
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);
    }

    @Test
    public void popOnAMiniAppScreenGoesBackInItsActivePage() {
        // a mini-app opened from the home screen; its only page going back closes its screen
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/index"));
        // The mini-app screen is built from the intent the container service started, so it
        // carries the same app id and page.
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        pop(screen);

        // With a single page in the mini app, going back closes the screen.
        assertTrue(screen.isFinishing());
        assertTrue(failed.isEmpty());
    }
}
