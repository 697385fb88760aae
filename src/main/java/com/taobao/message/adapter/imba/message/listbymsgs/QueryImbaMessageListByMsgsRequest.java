/*
 * Builds the request that fetches specific messages of a conversation by their ids. Callers set
 * userId, conversationId and msgIds, then call toRequestMap, which places the API name, version
 * and flags at the top level and the three query fields as a JSON string under requestData.
 */
package com.taobao.message.adapter.imba.message.listbymsgs;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryImbaMessageListByMsgsRequest implements IMTOPDataObject  {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.message.querybymsgids.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String userId;
    private String conversationId;
    private List<String> msgIds;

    /**
     * accessKey and accessToken are read from Env at construction and have getters and setters,
     * but toRequestMap puts neither them nor userAccountQueryJSONString into requestData; only
     * userId, conversationId and msgIds are sent there.
     */
    private String accessKey = Env.getMtopAccessKey();
    private String userAccountQueryJSONString = null;
    private String accessToken = Env.getMtopAccessToken();

    public QueryImbaMessageListByMsgsRequest() {
    }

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

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Stores the caller's list reference; it is read only when toRequestMap serializes it, so
     * edits to the list made before that call show up in the JSON.
     */
    public void setMsgIds(List<String> msgIds) {
        this.msgIds = msgIds;
    }

    public Map<String, Object> toRequestMap() {

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion",VERSION);
        requestMap.put("apiName",API_NAME);
        requestMap.put("needEcode",NEED_ECODE);
        requestMap.put("needSession",NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",userId);
        jsonObject.put("conversationId",conversationId);
        // fastjson writes the list as a JSON array, so ids "a" and "b" become ["a","b"]; a null
        // list is left out of the string, and an empty list becomes [].
        jsonObject.put("msgIds",msgIds);
        requestMap.put("requestData",jsonObject.toJSONString());
        return requestMap;
    }
}
