/*
 * Builds the request map for a user-info list call from one list of user ids. Its API settings are
 * fixed fields with no setters, and both needEcode and needSession are false. setTargetIds and
 * setAccountIds both store into the same userIds field, so whichever is called last decides the
 * ids sent.
 */
package com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopWirelessAmpUserInfomListGetRequest {

    private String  apiName      = "mtop.wireless.amp.userInfom.list.get";
    private String  apiVersion   = "1.0";
    private boolean needEcode    = false;
    private boolean needSession  = false;
    /**
     * Raw List that stays null until one of the setters runs.
     */
    private List userIds = null;

    public void setUserIds(List userIds) {
        this.userIds = userIds;
    }

    /** the profile adapter's targets: their ids are the user ids asked for */
    public void setTargetIds(List<Long> targetIds) {
        setUserIds(targetIds);
    }

    /** the single chat's accounts: their ids are the user ids asked for */
    public void setAccountIds(List<Long> accountIds) {
        setUserIds(accountIds);
    }

    public Map<String, Object> toRequestMap(){
        Map<String, Object> request = new HashMap<>();
        request.put("apiVersion", apiVersion);
        request.put("apiName", apiName);
        request.put("needEcode", needEcode);
        request.put("needSession", needSession);
        JSONObject requestData = new JSONObject();
        // Stringified before being stored, so ids [1, 2] appear in requestData as the string
        // "[1,2]".
        requestData.put("userIds", JSON.toJSONString(userIds));
        request.put("requestData", requestData.toJSONString());
        return request;
    }
}
