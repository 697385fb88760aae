/*
 * Builds the request that lists messages carrying a given tag, paged by time. Values are set
 * through setters, then toRequestMap puts the API name, version and flags at the top level and the
 * six query fields, serialized as one JSON string, under requestData. Unlike the conversation list
 * request, key and token start as null here and are not read from Env, so the caller must set
 * them.
 */
package com.taobao.message.adapter.imba.message.listbytag;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmpImbaMessageTagListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.message.tag.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String accessKey = null;
    /**
     * pageSize and lastMsgTime are longs defaulting to 0, so an unset value is sent as 0 rather
     * than left out.
     */
    private long pageSize = 0L;
    private String tag = null;
    private String accessToken = null;
    private long lastMsgTime = 0L;
    private String userId = null;

    public MtopTaobaoWirelessAmpImbaMessageTagListRequest() {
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

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each call builds a new map from the current field values. With tag "t", pageSize 20 and the
     * rest unset, requestData is a JSON object holding tag "t", pageSize 20 and lastMsgTime 0; the
     * null key, token and userId are dropped by fastjson's default serialization, which skips null
     * map values.
     */
    public Map<String,Object> toRequestMap(){
        Map<String,Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion",VERSION);
        requestMap.put("apiName",API_NAME);
        requestMap.put("needEcode",NEED_ECODE);
        requestMap.put("needSession",NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey",accessKey);
        jsonObject.put("accessToken",accessToken);
        jsonObject.put("tag",tag);
        jsonObject.put("lastMsgTime",lastMsgTime);
        jsonObject.put("pageSize",pageSize);
        jsonObject.put("userId",userId);
        requestMap.put("requestData",jsonObject.toJSONString());
        return requestMap;
    }
}
