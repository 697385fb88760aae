/*
 * Sends tradePay calls with bad parameters from a freshly started mini-app's page and checks that
 * each is refused with error 2.
 */
package com.alibaba.ariver.pay;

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
public class TradePayBridgeExtensionTest {

    // the mini-app opened from the home screen calls the action through its page's bridge
    private static JSONObject call(String action, String params) {
        // Each call starts its own home activity and mini-app screen, so the tests share no page
        // state.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/pay/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        List<JSONObject> answers = new ArrayList<>();
        NativeCallContext context = new NativeCallContext.Builder().node(app.getActivePage()).name(action)
                .params(JSON.parseObject(params)).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(context, (data, keep) -> answers.add(data), true);
        // Read right after sending, so the answer must arrive during sendToNative; otherwise
        // get(0) throws IndexOutOfBoundsException.
        return answers.get(0);
    }

    @Test
    public void aTradeNumberThatWouldBreakTheOrderStringIsRefused() {
        // After Java and JSON unescaping, the trade number is 1"&x=2, whose quote and ampersand
        // could end a quoted value and start a new key in an order string.
        JSONObject answer = call("tradePay", "{\"tradeNO\":\"1\\\"&x=2\"}");

        assertEquals(2, answer.getIntValue("error"));
    }

    @Test
    public void aCallWithNeitherOrderNorTradeNumberIsRefused() {
        // Empty params carry neither field, and this refusal gives the same error 2.
        assertEquals(2, call("tradePay", "{}").getIntValue("error"));
    }
}
