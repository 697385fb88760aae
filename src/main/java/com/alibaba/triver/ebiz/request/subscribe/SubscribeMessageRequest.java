/*
 * Sends a subscribe-message call through AsyncRequestClient: SubscribeMessageParams carries the
 * app id and scene, toMap turns them into the request data, and both answer paths parse the raw
 * body into one JSONObject for the listener.
 */
package com.alibaba.triver.ebiz.request.subscribe;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes the signed-in user to a mini-app's service messages of a scene. Success and failure
 * both hand back the whole answer.
 */
public class SubscribeMessageRequest extends AsyncRequestClient<SubscribeMessageRequest.SubscribeMessageParams, JSONObject, JSONObject> {

    public SubscribeMessageRequest(SubscribeMessageParams params, CommonListener<JSONObject, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        return JSON.parseObject(new String(bytes));
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        // Parsed the same way as a success, so a listener reads the gateway's own fields on either
        // path.
        return JSON.parseObject(new String(bytes));
    }

    public static class SubscribeMessageParams extends RequestParams {
        private final String scene;

        public SubscribeMessageParams(String appId, String scene) {
            // No start params are given; the app id is kept by RequestParams and read back through
            // getAppId in toMap.
            super(appId, null);
            this.scene = scene;
            api = "mtop.triver.ebiz.subscribeMessage";
            // version is left at the RequestParams default of 1.0.
            needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("appId", getAppId());
            map.put("scene", scene);
            return map;
        }
    }
}
