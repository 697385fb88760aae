/*
 * Builds the parameter map for the friendrequest API at version 3.0. Four fixed entries describe
 * the call, and the caller-set public fields are serialized into a single JSON string under
 * requestData when toRequestMap runs.
 */
package com.taobao.message.adapter.relation.im.relation.network.add;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AddFriendRequest {

    public String requestRemark;
    /**
     * Sent as 0 unless the caller changes it. Null String fields are omitted from the JSON by
     * fastjson's defaults, while this int is always written.
     */
    public int flagType = 0;
    public String friendFlag;
    public String contactName;

    private String API_NAME = "com.taobao.redbull.contacts.friendrequest";
    private String VERSION = "3.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);

        JSONObject objectJson = new JSONObject();
        objectJson.put("requestRemark", requestRemark);
        objectJson.put("flagType", flagType);
        objectJson.put("friendFlag", friendFlag);
        objectJson.put("contactName", contactName);


        requestMap.put("requestData", objectJson.toJSONString());
        return requestMap;
    }
}
