/*
 * Describes the command sync rebase call that ImMessageInitAdapterImpl.initDataImpl builds and
 * sends once per attempt. It has the same map layout as the conversation request but carries only
 * an access key and token. It does not implement ISyncRebaseRequest, so it has no offsets.
 */
package com.taobao.message.im_adapter.sync_adapter.request.command;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.com.taobao.wireless.amp2.command.sync.rebase";
    private String VERSION = "1.0";
    /**
     * Both flags default to false, whereas the conversation request defaults both to true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String accessKey = null;
    private String accessToken = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        API_NAME = api_name;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        NEED_SESSION = need_session;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Gives top-level apiVersion, apiName, needEcode and needSession. requestData is a JSON string
     * holding accessKey and accessToken; a null value is dropped from it under fastjson's default
     * settings.
     */
    public Map<String, Object> toRequestMap() {

        Map<String, Object> request = new HashMap<>();

        request.put("apiVersion", VERSION);
        request.put("apiName", API_NAME);

        request.put("needEcode", NEED_ECODE);
        request.put("needSession", NEED_SESSION);

        JSONObject dataJson = new JSONObject();
        dataJson.put("accessKey", accessKey);
        dataJson.put("accessToken", accessToken);

        request.put("requestData", dataJson.toJSONString());

        return request;
    }
}
