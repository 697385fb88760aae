/*
 * Builds the mtop call that lists a user's IMBA sessions with no further filter. After setUserId,
 * toRequestMap returns a map with the API name, version, the ecode and session flags, and
 * "requestData". That entry is a JSON string of userId, accessKey and accessToken. The key and
 * token are read from Env when the object is created, and setters can override them.
 */
package com.taobao.message.adapter.imba.conversation.list;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryImbaConversationListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.session.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String userId;
    /**
     * Both values are captured from Env at construction, so they are fixed per instance unless a
     * setter replaces them.
     */
    private String accessKey = Env.getMtopAccessKey();
    private String userAccountQueryJSONString = null;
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
     * The envelope entries are written directly into the map, while the call's own parameters are
     * collected in a JSONObject first.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String,Object>();
        map.put("apiVersion",VERSION);
        map.put("apiName",API_NAME);
        map.put("needEcode",NEED_ECODE);
        map.put("needSession",NEED_SESSION);
        JSONObject requestData = new JSONObject();
        // If setUserId was never called, userId is null.
        requestData.put("userId",userId);
        requestData.put("accessKey",accessKey);
        requestData.put("accessToken",accessToken);
        // The map carries requestData as a serialized string, so consumers must parse it again to
        // read userId or the credentials.
        map.put("requestData",requestData.toJSONString());
        return map;
    }
}
