/*
 * Request bean for the log upload call, flattened by toRequestMap into the same layout the sync
 * request uses. The API metadata goes at the top level, and accessKey, accessToken and logList go
 * as one JSON string under "requestData". API_NAME has no default, so it must be set before
 * toRequestMap or apiName goes out null. logList is expected to already be a JSON string, so it
 * ends up nested as a string value.
 */
package com.taobao.message.sync_sdk.network.uploadlog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

public class LogServiceUploadLogRequest {

    private String API_NAME;
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * The access key and token are read from Env once, when the instance is created; later changes
     * in Env do not reach an existing instance unless the setters are used.
     */
    private String accessKey = Env.getMtopAccessKey();
    private String logList = null;
    private String accessToken = Env.getMtopAccessToken();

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

    public String getLogList() {
        return logList;
    }

    public void setLogList(String logList) {
        this.logList = logList;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Builds a new map on each call from the current field values.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);
        JSONObject requestDataMap = new JSONObject();
        requestDataMap.put("accessKey", accessKey);
        requestDataMap.put("accessToken", accessToken);
        // The already-serialized list is embedded as a string, so it is double-encoded inside
        // requestData.
        requestDataMap.put("logList", logList);
        requestMap.put("requestData", requestDataMap.toJSONString());
        return requestMap;
    }
}
