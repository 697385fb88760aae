/*
 * Builds the parameter map for the dealfriendrequst API. toRequestMap puts four fixed entries for
 * API name, version, encode flag and session flag, then packs the caller-set public fields into
 * one JSON string under requestData, so those fields must be assigned before the call.
 */
package com.taobao.message.adapter.relation.im.relation.network.accept;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AcceptFriendRequest {

    public String operation;
    /**
     * Defaults to 0, so an unset sharer is still sent as 0. By fastjson's default settings a null
     * String field, such as operation or feedId, is left out of the JSON instead.
     */
    public long shareUserId = 0;
    public long channel;
    public String feedId;

    private String API_NAME = "com.taobao.redbull.contacts.dealfriendrequst";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);

        JSONObject objectJson = new JSONObject();
        objectJson.put("operation", operation);
        objectJson.put("shareUserId", shareUserId);
        objectJson.put("channel", channel);
        objectJson.put("feedId", feedId);

        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
