package com.alibaba.triver.ebiz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class EBizCapabilityBridgeExtensionTest {

    private final List<Object> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        public void sendJSONResponse(JSONObject data) { answers.add(data); }
        public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
    };

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkGoodsCollectedStatusAnswersWithTheGatewaysFlag() throws Exception {
        MtopAnswers.set("com.taobao.mcl.fav.checkcollect", "2.0", "{\"data\":{\"isFav\":\"true\"}}");

        new EBizCapabilityBridgeExtension().checkGoodsCollectedStatus("520", (Page) null, callback);
        awaitAnswer();

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("520", answer.getString("id"));
        assertTrue(answer.getBooleanValue("isCollect"));
    }

    @Test
    public void aFailedGatewayCallIsAnsweredWithItsCodeAndMessage() throws Exception {
        // no answer set: the gateway stand-in fails as with no network
        new EBizCapabilityBridgeExtension().unCollectGoods("520", null, callback);
        awaitAnswer();

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("ANDROID_SYS_NETWORK_ERROR", answer.getString("error"));
        assertEquals(answer.getString("message"), answer.getString("errorMessage"));
    }
}
