/*
 * Calls e-commerce actions through the JS bridge of a running mini-app page and checks the JSON
 * each action sends back. call starts the mini-app from a plain activity and builds the container
 * activity from the intent that was started. It then hands the bridge a NativeCallContext for the
 * active page, and every answer is added to the shared answers list. Replies arrive
 * asynchronously, so awaitAnswer polls the main looper before a test reads answers.get(0). Gateway
 * answers are set per API and version and cleared after each test.
 */
package com.alibaba.triver.ebiz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class EBizCapabilityBridgeExtensionTest {

    /**
     * JUnit creates a new instance for each test, so the list starts empty every time, and only
     * its first entry is checked.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    // the mini-app opened from the home screen calls the action through its page's bridge
    private void call(String action, String params) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/item/index"));
        // The intent fired by startMiniApp is passed to Robolectric, so the container is created
        // with the app id and page taken from the URI.
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        NativeCallContext context = new NativeCallContext.Builder().node(app.getActivePage()).name(action)
                .params(JSON.parseObject(params)).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(context, (data, keep) -> answers.add(data), true);
    }

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    private void awaitAnswer() throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s. The loop returns as soon as any answer arrives and
        // returns quietly on timeout, which leaves answers.get(0) to fail.
        for (int i = 0; i < 250 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkGoodsCollectedStatusAnswersWithTheGatewaysFlag() throws Exception {
        // The gateway reports the flag as the string "true", and the bridge answer exposes it as
        // the boolean isCollect.
        MtopAnswers.set("com.taobao.mcl.fav.checkcollect", "2.0", "{\"data\":{\"isFav\":\"true\"}}");

        call("checkGoodsCollectedStatus", "{\"id\":\"520\"}");
        awaitAnswer();

        JSONObject answer = answers.get(0);
        // The id from the call's params is echoed back in the answer.
        assertEquals("520", answer.getString("id"));
        assertTrue(answer.getBooleanValue("isCollect"));
    }

    @Test
    public void aFailedGatewayCallIsAnsweredWithItsCodeAndMessage() throws Exception {
        // no answer set: the gateway stand-in fails as with no network
        call("unCollectGoods", "{\"id\":\"520\"}");
        awaitAnswer();

        JSONObject answer = answers.get(0);
        // With no gateway answer registered, the gateway's error code comes back as error, and its
        // text appears twice, as message and as errorMessage.
        assertEquals("ANDROID_SYS_NETWORK_ERROR", answer.getString("error"));
        assertEquals(answer.getString("message"), answer.getString("errorMessage"));
    }
}
