/*
 * Builds the parameter map for the checkfriend API, with the caller-set friend id and check type
 * as a JSON string under requestData.
 */
package com.taobao.message.adapter.relation.im.relation.network.query;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QueryFriendRequest {

    /**
     * A String here, while the delete and update requests use a long id. A null value is dropped
     * from requestData by fastjson's default serialization.
     */
    public String friendUserId;
    public String checkType;

    private String API_NAME = "com.taobao.redbull.contacts.checkfriend";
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
        objectJson.put("friendUserId", friendUserId);
        objectJson.put("checkType", checkType);

        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
