/*
 * Builds the parameter map for the deletefriend API. The fixed API name, version and flags go in
 * as plain entries. The friend id becomes a one-field JSON string under requestData.
 */
package com.taobao.message.adapter.relation.im.relation.network.delete;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DeleteFriendRequest {

    /**
     * A primitive, so an unset id is still sent, as 0, instead of being left out.
     */
    public long friendUserId;

    private String API_NAME = "com.taobao.mcl.contacts.deletefriend";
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
        objectJson.put("friendUserId", friendUserId);

        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
