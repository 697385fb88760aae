/*
 * Checks that a uccBind call from a mini-app's page is answered with error 1108 and a message
 * about the empty site when its params carry no "site". The mini-app is opened through the
 * container service, and its screen is built from the home activity's started intent.
 */
package com.alibaba.triver.alibaba.api.ucc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
public class UccBridgeExtensionTest {

    @Test
    public void bindingWithoutASiteIsAnswered1108() {
        // a mini-app opened from the home screen calls uccBind through its page's bridge
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/account/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        List<JSONObject> answers = new ArrayList<>();
        // The params hold only an unrelated key, so "site" is absent.
        NativeCallContext call = new NativeCallContext.Builder().node(app.getActivePage()).name("uccBind")
                .params(JSON.parseObject("{\"a\":1}")).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(call, (data, keep) -> answers.add(data), true);

        // The answer arrives in the callback during sendToNative itself, since the test does not
        // run the looper before reading it.
        assertEquals(1108, answers.get(0).getIntValue("error"));
        assertEquals("site不能为空", answers.get(0).getString("errorMessage"));
    }
}
