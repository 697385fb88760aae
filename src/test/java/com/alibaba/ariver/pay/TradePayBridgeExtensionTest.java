package com.alibaba.ariver.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradePayBridgeExtensionTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Intent> started = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    // the mini-app host hands an action its page's context and the answer channel of the call
    private final ApiContext apiContext = new ApiContext() {
        public Activity getActivity() { return activity; }
        public String getAppId() { return "3000000002"; }
        public Context getAppContext() { return activity.getApplicationContext(); }
        public void sendEvent(String event, JSONObject data, SendToRenderCallback callback) { }
        public void startActivity(Intent intent) { started.add(intent); }
    };
    private final BridgeCallback callback = new BridgeCallback() {
        public void sendJSONResponse(JSONObject data) { answers.add(data); }
        public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
    };

    @Test
    public void standardPayWithoutAnAlipayCashierEndsUnpaid() {
        new StdTradePayBridgeExtension().tradePay(apiContext, "2024001", null, null, callback);

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("6001", answer.getString("resultCode"));
        assertEquals("取消支付", answer.getString("msg"));
    }

    @Test
    public void cashierPayAnswersWithTheBroadcastResult() {
        new ProTradePayBridgeExtension().tradePay(apiContext, "2024001", null, null, callback);
        assertEquals("com.alipay.mobilepay.android", started.get(0).getAction());
        assertTrue(started.get(0).getStringExtra("order_info").contains("2024001"));

        Intent result = new Intent("com.alipay.android.app.pay.ACTION_PAY_SUCCESS").putExtra("resultStatus", "9000");
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(result);

        assertEquals("9000", ((JSONObject) answers.get(0)).getString("resultCode"));
    }

    @Test
    public void aTradeNumberThatWouldBreakTheOrderStringIsRefused() {
        new StdTradePayBridgeExtension().tradePay(apiContext, "1\"&x=2", null, null, callback);

        assertEquals(BridgeResponse.INVALID_PARAM, answers.get(0));
    }
}
