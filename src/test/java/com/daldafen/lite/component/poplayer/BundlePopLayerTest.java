package com.daldafen.lite.component.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.daldafen.lite.component.poplayer.view.PopLayerGlobalWVPlugin;
import com.daldafen.lite.component.poplayer.view.PopLayerWebView;
import com.daldafen.lite.component.poplayer.view.windvane.PopLayerWVNativePlugin;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BundlePopLayerTest {

    /**
     * Looks only at the direct children of the content view and returns the first PopLayerWebView,
     * or null when none is attached.
     */
    private static PopLayerWebView findLayer(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PopLayerWebView) {
                return (PopLayerWebView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Builds a JS bridge call to a WVNative method. The same url parameter is sent for every
     * method, and navTo reports it as the jump target.
     */
    private static WVCallMethodContext call(WVUCWebView webView, String method) {
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = webView;
        context.objectName = "WVNative";
        context.methodName = method;
        context.params = "{\"url\":\"http://127.0.0.1/next.html\"}";
        return context;
    }

    @Test
    public void bundleStartsPopLayerAndConfiguredPageShowsWebPopOnce() {
        // Declared final so the anonymous service below can return it.
        final Application app = RuntimeEnvironment.getApplication();
        // registered as ApiServiceManager does at start; BaseAppContext keeps the first Application of
        // the test JVM, so this test's Application is handed out instead
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl() {
            @Override
            public Application getApplication() {
                return app;
            }
        });
        OrangeConfig.getInstance().init(app, null);
        // Writes straight into the preferences file used as the config store for the poplayer
        // group. poplayer_config names the item keys, and pop1 targets android.app.Activity, the
        // class of the page built below. Its params field is a JSON string nested inside JSON that
        // holds the pop page's url.
        app.getSharedPreferences("orange_android_poplayer", Context.MODE_PRIVATE).edit()
                .putString("poplayer_config", "pop1")
                .putString("pop1", "{\"uuid\":\"pop1\",\"uri\":\"android.app.Activity\",\"type\":\"webview\",\"times\":1,"
                        + "\"showCloseBtn\":true,\"params\":\"{\\\"url\\\":\\\"http://127.0.0.1/pop.html\\\"}\"}")
                .commit();

        BundlePopLayer bundle = new BundlePopLayer();
        // syncInit must run before execute(2). Only after both must PopLayer be set up and its
        // WindVane module registered.
        bundle.syncInit(app);
        bundle.execute(2);
        assertTrue(PopLayer.getInstance().isSetup());
        assertSame(PopLayerGlobalWVPlugin.class, WVPluginManager.getPluginClass("PopLayerWindvaneModule"));

        // the configured page shows the web pop layer
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Runs the display work the pop layer posted when the page resumed.
        ShadowLooper.idleMainLooper();
        PopLayerWebView layer = findLayer(page.get());
        assertNotNull(layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        WVUCWebView webView = (WVUCWebView) layer.getWebView();
        assertEquals("http://127.0.0.1/pop.html", webView.getUrl());
        // Showing the layer once records a count of 1 for pop1.
        assertEquals(1, PopCountManager.instance().getPopCountsFor("pop1", 0));
        // the page's WVNative calls reach the pop layer's native plug-in
        assertTrue(WVPluginManager.createPlugin("WVNative", page.get(), webView) instanceof PopLayerWVNativePlugin);

        // a navTo call of the pop page reports its target to the layer; a blacklisted API of the
        // layermanager config is refused before the plug-in runs
        app.getSharedPreferences("orange_android_layermanager", Context.MODE_PRIVATE).edit()
                .putString("windvaneApiBlackList", "[\"WVNative.openWindow\"]").commit();
        // Asks the config client to reread after the blacklist is written, so the next bridge call
        // sees it.
        OrangeConfig.getInstance().forceCheckUpdate();
        final List<String> failed = new ArrayList<>();
        // Failure payloads go into failed. navTo must not fail, and the layer records the url from
        // the call's params.
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call(webView, "navTo"), failed::add, null);
        assertEquals("http://127.0.0.1/next.html", layer.getJumpToUrl());
        // Cleared so the next check sees only the openWindow failure.
        failed.clear();
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call(webView, "openWindow"), failed::add, null);
        // The blacklisted method is refused with NO_PERMISSION.
        assertTrue(failed.get(0).contains(WVResult.NO_PERMISSION));

        // the close button removes it; times=1, so the page does not show it again
        layer.getCloseButton().performClick();
        // Clicking close detaches the layer from the page's content view.
        assertNull(findLayer(page.get()));
        // Pausing and resuming gives the page another chance to pop. Because times is 1 and the
        // count is already 1, nothing is attached.
        page.pause().resume();
        assertNull(findLayer(page.get()));

        // a poplayer:// event opened directly shows a layer on the current page
        Intent intent = new Intent(PopLayer.ACTION_POP);
        intent.putExtra("event", "poplayer://direct1?openType=directly&uuid=direct1&type=webview"
                + "&params=%7B%22url%22%3A%22http%3A%2F%2F127.0.0.1%2Fdirect.html%22%7D");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // Lets the broadcast be delivered and the new layer attached before looking for it.
        ShadowLooper.idleMainLooper();
        layer = findLayer(page.get());
        assertNotNull(layer);
        assertEquals("http://127.0.0.1/direct.html", layer.getWebView().getUrl());

        // the page going away takes its layer with it
        page.pause().stop().destroy();
        // layer still refers to the directly opened layer, whose parent must be gone once the page
        // is destroyed.
        assertNull(layer.getParent());
    }
}
