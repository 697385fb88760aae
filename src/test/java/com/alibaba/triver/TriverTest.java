/*
 * Checks that a mini-app started through the container service opens on TriverMainActivity with
 * the app id and page taken from the launch URL. A tradePay call from its active page is answered
 * through the bridge callback with result code "6001".
 */
package com.alibaba.triver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
public class TriverTest {

    @Test
    public void anOpenedMiniAppPaysThroughTheHostsBridgeAndIsAnsweredUnpaid() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/pay/index"));

        // the app's config proxy keeps every mini-app in the main process
        Intent started = shadowOf(home).getNextStartedActivity();
        // The intent names TriverMainActivity, so the mini-app runs in the main-process screen.
        assertEquals(TriverMainActivity.class.getName(), started.getComponent().getClassName());
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class, started).setup().get();
        App app = screen.getApp();
        // The app id and the start page come from the _ariver_appid and page query parameters of
        // the launch URL.
        assertEquals("3000000002", app.getAppId());
        assertEquals("pages/pay/index", app.getActivePage().getPageURI());

        List<JSONObject> answers = new ArrayList<>();
        NativeCallContext call = new NativeCallContext.Builder().node(app.getActivePage()).name("tradePay")
                .params(JSON.parseObject("{\"tradeNO\":\"2024001\"}")).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(call, (data, keep) -> answers.add(data), true);

        // The answer is read straight after sendToNative with no looper idling, so the callback
        // must have run during the call.
        assertNotNull(answers.get(0));
        assertEquals("6001", answers.get(0).getString("resultCode"));
    }
}
