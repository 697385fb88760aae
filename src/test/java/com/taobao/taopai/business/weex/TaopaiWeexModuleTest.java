/*
 * Registers the module with Weex and creates and registers a page instance. It calls openUrl
 * through the bridge, as page script would, and checks the started intent: VIEW with the url as
 * data, limited to the app's own package, with the new-task flag set.
 */
package com.taobao.taopai.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaopaiWeexModuleTest {

    @Test
    public void openUrlStartsTheAppPageForTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no line names the module, so it is registered here as a weex host would
        WXSDKEngine.registerModule("taopaiWeex", TaopaiWeexModule.class);
        WXSDKInstance page = new WXSDKInstance(app);
        // The bridge finds the instance by its id, so registration has to come before the call.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(page);

        JSONArray args = new JSONArray();
        args.add("taopai://publish/goods?biz_scene=chat");
        // The url is the only argument; no callback is passed.
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "taopaiWeex", "openUrl", args, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The start is recorded by the shadow application rather than performed, so the intent can
        // be inspected.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("taopai://publish/goods?biz_scene=chat", started.getDataString());
        assertEquals(app.getPackageName(), started.getPackage());
        // The flag is tested as a bit, so other flags may be set too.
        assertTrue(0 != (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
