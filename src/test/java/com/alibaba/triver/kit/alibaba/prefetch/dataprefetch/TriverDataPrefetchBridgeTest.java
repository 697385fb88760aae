package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TriverDataPrefetchBridgeTest {

    private final List<Object> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        public void sendJSONResponse(JSONObject data) { answers.add(data); }
        public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
    };

    private AppNode app() {
        AppNode app = new AppNode("3000000012", new Bundle());
        AppModel model = new AppModel();
        model.setAppId("3000000012");
        app.setData(AppModel.class, model);
        return app;
    }

    @Test
    public void mtopPrefetchIsServedUnderTheKeyOfItsResolvedPlaceholders() {
        // the prefetch job saved the answer of mtop.shop.get 1.0 for this app's id
        TriverDataPrefetchResult saved = new TriverDataPrefetchResult();
        saved.success = true;
        saved.data = JSON.parseObject("{\"shopName\":\"A\"}");
        String key = TriverDataPrefetchUtils.generateMtopCacheKey("mtop.shop.get", "1.0",
                JSON.parseObject("{\"appId\":\"3000000012\"}"), new JSONObject(), new JSONObject());
        TriverDataPrefetchCache.getInstance().saveCache(key, false, 0, saved);

        new TriverDataPrefetchBridge().getPrefetchData("TypeMTOP",
                JSON.parseObject("{\"api\":\"mtop.shop.get\",\"data\":{\"appId\":\"@miniAppId\"}}"), null, callback, app());

        JSONObject answer = (JSONObject) answers.get(0);
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("A", answer.getJSONObject("result").getString("shopName"));
    }

    @Test
    public void anUnresolvedPlaceholderIsAnsweredWithError106() {
        new TriverDataPrefetchBridge().getPrefetchData("TypeTOP",
                JSON.parseObject("{\"api\":\"taobao.shop.get\",\"data\":{\"id\":\"@url.page.id\"}}"), null, callback, app());

        assertEquals(106, ((BridgeResponse.Error) answers.get(0)).getErrorCode());
    }
}
