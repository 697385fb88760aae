/*
 * Builds the mtop call that lists IMBA sessions for a user and a set of public account ids.
 * Callers set userId and publicAccountIds, then call toRequestMap. That method puts the API name,
 * version and the ecode and session flags into a flat map. It also adds one "requestData" entry,
 * which is a JSON string holding userId, the serialized account ids, accessKey and accessToken.
 * The access key and token come from Env when the object is created and can be replaced through
 * their setters.
 */
package com.taobao.message.adapter.imba.conversation.create;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CreateImbaConversationByUserRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.session.accountids.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String userId;
    /**
     * Env is read once, when the object is constructed, so a key that changes later in Env does
     * not reach requests that already exist unless setAccessKey is called.
     */
    private String accessKey = Env.getMtopAccessKey();
    private String userAccountQueryJSONString = null;
    private ArrayList<String> publicAccountIds;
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
     * Takes a raw ArrayList, so the compiler does not check that the elements are strings;
     * fastjson serializes whatever elements are present.
     */
    public void setPublicAccountIds(ArrayList publicAccountIds) {
        this.publicAccountIds = publicAccountIds;
    }

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("apiVersion",VERSION);
        map.put("apiName",API_NAME);
        // The flags are stored as Boolean objects, while the version and API name are stored as
        // strings.
        map.put("needEcode",NEED_ECODE);
        map.put("needSession",NEED_SESSION);
        JSONObject requestData = new JSONObject();
        requestData.put("userId",userId);
        // The list is turned into a JSON string before it is put, so it is nested as a string. For
        // example, ids a and b appear in requestData as "[\"a\",\"b\"]" and not as a JSON array.
        requestData.put("publicAccountIds", JSON.toJSONString(publicAccountIds));
        requestData.put("accessKey",accessKey);
        requestData.put("accessToken",accessToken);
        // The whole requestData object is serialized, so the map value is one JSON string and not
        // a map.
        map.put("requestData",requestData.toJSONString());
        return map;
    }
}
