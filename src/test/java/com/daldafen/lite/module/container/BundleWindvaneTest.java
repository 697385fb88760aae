/*
 * Calls the WVOpenWindowApi plug-in through the WindVane JS bridge as a page script would, using a
 * WVUCWebView on a plain activity and a hand-built call context. Each call passes two lists as the
 * failure and success callbacks, so the tests can check that the bridge answered exactly once.
 * With a url parameter the plug-in starts the H5 container with that url. With empty params it
 * still answers success but starts nothing.
 */
package com.daldafen.lite.module.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleWindvaneTest {

    @Test
    public void pageOpensAWindowThroughThePluginRegisteredAtStart() {
        // bundle_windvane is registered by ModuleManager; its syncInit ran when the app started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // The call context names the plug-in object, its method and the JSON params, as a page's
        // bridge call would carry them.
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVOpenWindowApi";
        call.methodName = "openWindow";
        call.params = "{\"url\":\"https://market.m.taobao.com/page.html\"}";
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // In this bridge call the failure list comes before the success list.
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);

        // The failures are printed as the assertion message, so an error from the plug-in is
        // visible.
        assertTrue(failed.toString(), failed.isEmpty());
        // Exactly one success answer is expected; a missing or doubled callback fails here.
        assertEquals(1, ok.size());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://market.m.taobao.com/page.html", started.getStringExtra("url"));
    }

    @Test
    public void openWindowWithoutAUrlIsAnsweredAndOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVOpenWindowApi";
        call.methodName = "openWindow";
        // Empty JSON params, so the call carries no url.
        call.params = "{}";
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);

        assertTrue(failed.toString(), failed.isEmpty());
        assertEquals(1, ok.size());
        // Null means no activity was started, even though the call was answered with success.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
