/*
 * Builds the parameter map for the setConversation API from a target user id and an arbitrary JSON
 * map, packing both into the requestData JSON string.
 */
package com.taobao.message.adapter.relation.im.relation.network.black;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddBlackRequest {

    public long targetUserId;
    public JSONObject map;

    private String API_NAME = "mtop.taobao.amp.im.setConversation";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);
        JSONObject objectJson = new JSONObject();
        objectJson.put("targetUserId", targetUserId);
        // The map is serialized to a string and stored as a string value, so requestData carries
        // it JSON-encoded twice. map must be non-null here, since toJSONString is called on it
        // directly.
        objectJson.put("map", map.toJSONString());
        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
