/*
 * Builds the parameter map for the updateremarkname API. It carries a friend id and a new remark
 * name, serialized together into the requestData JSON string after the four fixed entries.
 */
package com.taobao.message.adapter.relation.im.relation.network.update;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateFriendNameRequest {

    public long friendUserId;

    /**
     * If null, it is omitted from requestData under fastjson's defaults rather than sent as an
     * explicit null.
     */
    public String remarkName;

    private String API_NAME = "com.taobao.redbull.contacts.updateremarkname";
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
        objectJson.put("remarkName", remarkName);

        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
