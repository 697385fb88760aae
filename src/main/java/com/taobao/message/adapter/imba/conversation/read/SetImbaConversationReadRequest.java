/*
 * Builds the parameters for a batch call that marks conversations as read up to given times. The
 * access key and token are read from Env when the object is created. The caller sets the read
 * times and the user id through setters, then calls toRequestMap. That method turns the fields
 * into a flat map, and packs the per-call data into a single JSON string under "requestData".
 */
package com.taobao.message.adapter.imba.conversation.read;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.message.kit.util.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SetImbaConversationReadRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wireless.amp.imba.session.conversationids.bactchread";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Env is read once, in the field initializer, so a later change in Env does not reach an
     * existing instance unless setAccessKey is called.
     */
    private String accessKey = Env.getMtopAccessKey();
    /**
     * As main shows, each map holds a conversation id string keyed to a long read time, for
     * example one entry mapping an id to 1530600408302L.
     */
    private ArrayList<Map> conversationReadLastTimes;
    private String userAccountQueryJSONString = null;
    private String accessToken = Env.getMtopAccessToken();
    /**
     * Has no getter; it reaches the server only as the "userId" field inside requestData.
     */
    private String userId;
    public SetImbaConversationReadRequest() {
    }
    public void setConversationReadLastTimes(ArrayList<Map> conversationReadLastTimes) {
        this.conversationReadLastTimes = conversationReadLastTimes;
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

    /**
     * API name, version and the two flags go in as top-level entries. Key, token, user id and read
     * times are nested in one JSON object that is stored as a string, so the receiver has to parse
     * requestData before it can read them.
     */
    public Map<String, Object> toRequestMap(){
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion",VERSION);
        map.put("apiName",API_NAME);
        map.put("needEcode",NEED_ECODE);
        map.put("needSession",NEED_SESSION);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey",accessKey);
        jsonObject.put("accessToken",accessToken);
        jsonObject.put("userId",userId);
        // The list is serialized on its own first, so requestData holds it as a quoted string
        // rather than a nested array. DisableCircularReferenceDetect makes a map that appears
        // twice be written out in full both times, instead of as a fastjson "$ref" reference.
        jsonObject.put("conversationReadLastTimes",
                JSON.toJSONString(conversationReadLastTimes,SerializerFeature.DisableCircularReferenceDetect));

        map.put("requestData",jsonObject.toJSONString());
        return map;
    }

    /**
     * Prints a sample payload with the list put in directly, so it comes out as a nested array
     * rather than the string form that toRequestMap produces.
     */
    public static void main(String args[]){
        JSONObject object = new JSONObject();
        object.put("accessKey","11111");
        object.put("accessToken","22222");
        object.put("userId","33333");

        ArrayList list = new ArrayList();
        HashMap map = new HashMap();
        map.put("1000_PU_1528354715388_916669844#3_916669844#3", 1530600408302L);
        list.add(map);
        object.put("conversationReadLastTimes",list);
        System.out.println(object.toJSONString());

    }
}
