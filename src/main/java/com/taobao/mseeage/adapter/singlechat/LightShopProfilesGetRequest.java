/*
 * Builds the parameter map for the light-shop profile query. The API name, version and the encode
 * and session flags go at the top level. A requestData JSON string carries the Env access key and
 * token plus the app id list. The caller sets the app ids and then passes toRequestMap to a
 * connection.
 */
package com.taobao.mseeage.adapter.singlechat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LightShopProfilesGetRequest implements IMTOPDataObject {

    /**
     * The defaults describe a call without encoding or a session; the setters can change them
     * before toRequestMap.
     */
    private String API_NAME = "mtop.taobao.miniapp.message.profiles.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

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

    private String appIds = null;


    public void setAppIdList(List<String> appids) {
        // The list is serialized at this point, so later changes to it are not sent. toRequestMap
        // then nests this string inside requestData, so ["a","b"] travels as a JSON string value
        // and not as an array.
        appIds = JSONObject.toJSONString(appids);
    }

    public Map<String, Object> toRequestMap(){
        Map<String, Object> mtopParamsMap = new HashMap();
        mtopParamsMap.put("apiVersion", VERSION);
        mtopParamsMap.put("apiName", API_NAME);
        mtopParamsMap.put("needEcode", NEED_ECODE);
        mtopParamsMap.put("needSession", NEED_SESSION);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey", Env.getMtopAccessKey());
        jsonObject.put("accessSecret", Env.getMtopAccessToken());
        jsonObject.put("appIds", appIds);
        mtopParamsMap.put("requestData", jsonObject.toJSONString());
        return mtopParamsMap;
    }
}
