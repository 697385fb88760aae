/*
 * Builds the mtop call that fetches IMBA sessions for an explicit list of conversation ids.
 * Callers set userId and conversationIds and then call toRequestMap. That method returns the API
 * name, version and the ecode and session flags, plus "requestData". That entry is a JSON string
 * holding the credentials, userId and the id list, which is itself serialized as a string. The
 * access key and token are taken from Env when the object is created.
 */
package com.taobao.message.adapter.imba.conversation.list.bytargets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryImbaConversationListByTargetsRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.session.conversationids.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String userId;
    private String accessKey = Env.getMtopAccessKey();
    private String userAccountQueryJSONString = null;
    private String accessToken = Env.getMtopAccessToken();
    /**
     * Starts as an empty list, so if setConversationIds is never called, the request sends the
     * string "[]" rather than leaving the field out.
     */
    private ArrayList<String> conversationIds = new ArrayList<>();

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getUserAccountQueryJSONString() {
        return userAccountQueryJSONString;
    }

    public void setUserAccountQueryJSONString(String userAccountQueryJSONString) {
        this.userAccountQueryJSONString = userAccountQueryJSONString;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Replaces the list reference rather than copying it, so changes the caller makes to that list
     * before toRequestMap is called still show up in the request.
     */
    public void setConversationIds(ArrayList<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("apiVersion",VERSION);
        map.put("apiName",API_NAME);
        map.put("needEcode",NEED_ECODE);
        map.put("needSession",NEED_SESSION);
        JSONObject requestData = new JSONObject();
        requestData.put("accessKey",accessKey);
        requestData.put("accessToken",accessToken);
        requestData.put("userId",userId);
        // The ids are double-encoded: the list [c1, c2] becomes the string "[\"c1\",\"c2\"]"
        // inside requestData.
        requestData.put("conversationIds",JSON.toJSONString(conversationIds));
        // Both requestData and the nested id list end up as strings in the returned map.
        map.put("requestData",requestData.toJSONString());
        return map;
    }
}
