/*
 * Checks the getPrefetchData bridge action of a mini-app. A cached prefetch result is served when
 * the request, once its placeholders are resolved, maps to the key it was saved under. A
 * placeholder that cannot be resolved yields error 106. call opens the mini-app with app id
 * 3000000012, sends the action through the active page's bridge and returns the first answer.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class TriverDataPrefetchBridgeTest {

    // the mini-app opened from the home screen calls the action through its page's bridge
    private static JSONObject call(String action, String params) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000012&page=pages/shop/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        List<JSONObject> answers = new ArrayList<>();
        NativeCallContext context = new NativeCallContext.Builder().node(app.getActivePage()).name(action)
                .params(JSON.parseObject(params)).id("1").build();
        app.getEngineProxy().getBridge().sendToNative(context, (data, keep) -> answers.add(data), true);
        // The answer is read right after sendToNative with no looper idle, so this action has to
        // answer synchronously, or get(0) throws IndexOutOfBoundsException.
        return answers.get(0);
    }

    @Test
    public void mtopPrefetchIsServedUnderTheKeyOfItsResolvedPlaceholders() {
        // the prefetch job saved the answer of mtop.shop.get 1.0 for this app's id
        TriverDataPrefetchResult saved = new TriverDataPrefetchResult();
        saved.success = true;
        saved.data = JSON.parseObject("{\"shopName\":\"A\"}");
        // The key is built from data that is already resolved: appId 3000000012, the id in call's
        // launch URI, with empty objects for the last two arguments.
        String key = TriverDataPrefetchUtils.generateMtopCacheKey("mtop.shop.get", "1.0",
                JSON.parseObject("{\"appId\":\"3000000012\"}"), new JSONObject(), new JSONObject());
        // The entry is saved before the call, so the lookup made during the call can find it.
        TriverDataPrefetchCache.getInstance().saveCache(key, false, 0, saved);

        // @miniAppId in the request resolves to the running app's id, 3000000012. That makes the
        // lookup key equal to the one saved above.
        JSONObject answer = call("getPrefetchData",
                "{\"type\":\"TypeMTOP\",\"params\":{\"api\":\"mtop.shop.get\",\"data\":{\"appId\":\"@miniAppId\"}}}");

        assertTrue(answer.getBooleanValue("success"));
        // The cached data object comes back as result.
        assertEquals("A", answer.getJSONObject("result").getString("shopName"));
    }

    @Test
    public void anUnresolvedPlaceholderIsAnsweredWithError106() {
        // Per the test name, @url.page.id cannot be resolved for this launch, so the call fails
        // with code 106.
        JSONObject answer = call("getPrefetchData",
                "{\"type\":\"TypeTOP\",\"params\":{\"api\":\"taobao.shop.get\",\"data\":{\"id\":\"@url.page.id\"}}}");

        assertEquals(106, answer.getIntValue("error"));
    }
}
