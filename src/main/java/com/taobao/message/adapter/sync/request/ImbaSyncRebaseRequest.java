/*
 * Carries the parameters of a conversation rebase call and flattens them into the map the network
 * layer sends. The begin and end accessors required by ISyncRebaseRequest read and write
 * topTimeStamp and bottomTimeStamp, so both pairs of setters change the same fields. toRequestMap
 * puts the API name, version and the ecode and session flags at the top level. It serializes the
 * account, credentials, time range and page size into one JSON string under requestData.
 */
package com.taobao.message.adapter.sync.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ImbaSyncRebaseRequest implements ISyncRebaseRequest,IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wireless.amp.imba.sync.rebase";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * A value of -1 means the bound has not been set, and it is sent as-is if no setter runs.
     */
    private long topTimeStamp = -1;
    private long bottomTimeStamp = -1;
    private String accessKey = "";
    private String userAccountQueryJSONString = null;
    private String accessToken = "";
    /**
     * Stays null unless setUserAccountId is called; fastjson leaves null values out of
     * toJSONString by default, so the key is then absent from requestData.
     */
    private String userAccountId;
    /**
     * Default used when setPageSize is not called; ImbaConversationInitAdapterImpl sets 20.
     */
    private int pageSize = 10;

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    @Override
    public void setBegin(long begin) {
        this.topTimeStamp = begin;
    }

    @Override
    public long getBegin() {
        return topTimeStamp;
    }

    @Override
    public void setEnd(long end) {
        this.bottomTimeStamp = end;
    }

    @Override
    public long getEnd() {
        return bottomTimeStamp;
    }

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * Changes only the value sent under apiName, leaving the version and flags as they are.
     */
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

    public long getTopTimeStamp() {
        return topTimeStamp;
    }

    public void setTopTimeStamp(long topTimeStamp) {
        this.topTimeStamp = topTimeStamp;
    }

    public long getBottomTimeStamp() {
        return bottomTimeStamp;
    }

    public void setBottomTimeStamp(long bottomTimeStamp) {
        this.bottomTimeStamp = bottomTimeStamp;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    };

    @Override
    public Map<String, Object> toRequestMap() {
        Map<String,Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion",VERSION);
        requestMap.put("apiName",API_NAME);
        requestMap.put("needEcode",NEED_ECODE);
        requestMap.put("needSession",NEED_SESSION);
        JSONObject param = new JSONObject();
        param.put("accessKey",accessKey);
        param.put("accessToken",accessToken);
        param.put("userAccountId",userAccountId);
        param.put("topTimeStamp",topTimeStamp);
        param.put("bottomTimeStamp",bottomTimeStamp);
        param.put("pageSize",pageSize);
        // The parameters go in as one serialized string rather than a nested object, so the
        // receiver gets them as a single JSON value.
        requestMap.put("requestData",param.toJSONString());
        return requestMap;
    }

}
