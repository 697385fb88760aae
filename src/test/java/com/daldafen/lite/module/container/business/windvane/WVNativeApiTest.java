/*
 * Calls the WVNativeApi plug-in through the WindVane JS bridge from a WVUCWebView on a plain
 * activity, with two lists collecting the failure and success answers. nativeBack must answer
 * success once and finish the hosting activity. openWindow with empty params must also answer
 * success once but start no activity.
 */
package com.daldafen.lite.module.container.business.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WVNativeApiTest {

    @Test
    public void nativeBackGoesBackOnThePageScreen() {
        // bundle_windvane registered the plug-in when the app started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVNativeApi";
        call.methodName = "nativeBack";
        // nativeBack takes no parameters, so empty JSON is enough.
        call.params = "{}";
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // In the bridge call the failure list comes first and the success list second.
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);

        assertTrue(failed.toString(), failed.isEmpty());
        assertEquals(1, ok.size());
        // Going back from the page finishes the activity that hosts the web view.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWindowWithoutAUrlIsAnsweredAndOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVNativeApi";
        call.methodName = "openWindow";
        call.params = "{}";
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);

        assertTrue(failed.toString(), failed.isEmpty());
        assertEquals(1, ok.size());
        // The call is answered but nothing is launched: with no url there is nothing to open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
