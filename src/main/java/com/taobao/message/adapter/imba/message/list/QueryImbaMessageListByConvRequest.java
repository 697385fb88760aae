/*
 * Builds the request for a paged fetch of messages in one conversation. Callers fill the paging
 * fields through setters, then call toRequestMap, which puts the API name, version and the two
 * flags at the top level and serializes the query fields into one JSON string under requestData.
 * Key and token are read from Env once, when the object is created, so later changes in Env do not
 * reach an existing instance unless the setters are used.
 */
package com.taobao.message.adapter.imba.message.list;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryImbaMessageListByConvRequest implements IMTOPDataObject  {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.message.session.list";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String userId;
    private String conversationId;
    /**
     * lastMsgTime and pageSize are primitives, so if never set they are sent as 0 rather than left
     * out.
     */
    private long lastMsgTime;
    private int pageSize;
    private String accessKey = Env.getMtopAccessKey();
    /**
     * userAccountQueryJSONString has a getter and setter, but toRequestMap does not include it;
     * only toString shows it.
     */
    private String userAccountQueryJSONString = null;
    private String accessToken = Env.getMtopAccessToken();
    /**
     * direction defaults to DIRECTION_OLD (1), and setDirection accepts any int, so values other
     * than 1 and -1 are passed on unchecked.
     */
    public static final int DIRECTION_OLD = 1;
    public static final int DIRECTION_NEW = -1;
    private int direction = DIRECTION_OLD;
    private String lastMsgId;

    public QueryImbaMessageListByConvRequest() {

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

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Returns a fresh HashMap on every call, so changes to the map do not touch this object. With
     * conversationId "c1", pageSize 20 and nothing else set, requestData holds accessKey and
     * accessToken from Env, conversationId "c1", lastMsgTime 0, pageSize 20 and direction 1;
     * fastjson's toJSONString leaves out null values by default, so an unset userId or lastMsgId
     * does not appear.
     */
    public Map<String, Object> toRequestMap() {

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey", accessKey);
        jsonObject.put("accessToken", accessToken);
        jsonObject.put("conversationId", conversationId);
        jsonObject.put("lastMsgTime", lastMsgTime);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("userId", userId);
        jsonObject.put("lastMsgId", lastMsgId);
        jsonObject.put("direction", direction);
        requestMap.put("requestData", jsonObject.toJSONString());
        return requestMap;
    }

    @Override
    public String toString() {
        // Omits API_NAME and the two flags, showing VERSION alongside the query fields.
        return "QueryImbaMessageListByConvRequest{" +
                "VERSION='" + VERSION + '\'' +
                ", userId='" + userId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", lastMsgTime=" + lastMsgTime +
                ", pageSize=" + pageSize +
                ", accessKey='" + accessKey + '\'' +
                ", userAccountQueryJSONString='" + userAccountQueryJSONString + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", direction=" + direction +
                ", lastMsgId='" + lastMsgId + '\'' +
                '}';
    }
}
