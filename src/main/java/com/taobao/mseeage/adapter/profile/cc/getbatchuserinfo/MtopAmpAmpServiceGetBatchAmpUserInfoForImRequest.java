/*
 * Collects the parameters for one batch user-info call and flattens them with toRequestMap into a
 * map. The four API settings become top-level entries. The two maps and the channel are packed
 * into a JSON string under "requestData". Each map is first serialized to its own JSON string, so
 * the payload carries JSON strings nested inside a JSON string. toRequestMap reads the fields when
 * it is called, so the setters must run before it.
 */
package com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Setting
 *
 * @description mtop.amp.ampservice.getbatchampuserinfoforim
 */
public class MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest implements IMTOPDataObject {
    /**
     * api名称
     */
    private String API_NAME = "mtop.amp.ampservice.getbatchampuserinfoforim";
    /**
     * api版本信息
     */
    private String VERSION = "3.0";
    /**
     * Sent as "needEcode" by toRequestMap; defaults to true.
     */
    private boolean NEED_ECODE = true;
    /**
     * 是否session
     */
    private boolean NEED_SESSION = true;
    /**
     * 默认业务id
     */
    private long bizId = 0;
    /**
     * 入参
     */
    private Map<String,List<String>> targetUserIdMapJson;
    /**
     * Serialized under the key "targetUserNickMapJson", the same way as the id map.
     */
    private Map<String,List<String>> targetUserNickMapJson;
    /**
     * Stays 0 when setChannel is never called, and is put into requestData as a number.
     */
    private long channel;

    /**
     * bizId is held and exposed here, but toRequestMap does not send it.
     */
    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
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

    /**
     * The accessor names differ from the field names, but the JSON keys in toRequestMap are
     * written out by hand and follow the field names.
     */
    public Map<String, List<String>> getTargetUserIds() {
        return targetUserIdMapJson;
    }

    public void setTargetUserIds(Map<String, List<String>> targetUserId) {
        this.targetUserIdMapJson = targetUserId;
    }

    public Map<String, List<String>> getTargetUserNicks() {
        return targetUserNickMapJson;
    }

    public void setTargetUserNicks(Map<String, List<String>> userNicks) {
        this.targetUserNickMapJson = userNicks;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }

    public Map<String, Object> toRequestMap() {
        Map<String, Object> request = new HashMap<>();
        request.put("apiVersion", VERSION);
        request.put("apiName", API_NAME);
        request.put("needEcode", NEED_ECODE);
        request.put("needSession", NEED_SESSION);
        JSONObject requestData = new JSONObject();
        // The map is stringified before being stored, so {"a":["1"]} ends up in requestData as the
        // string "{\"a\":[\"1\"]}" and not as a nested object.
        requestData.put("targetUserIdMapJson", JSON.toJSONString(targetUserIdMapJson));
        requestData.put("targetUserNickMapJson", JSON.toJSONString(targetUserNickMapJson));
        requestData.put("channel",channel);
        // requestData is stored as a string, not as a JSONObject.
        request.put("requestData", requestData.toJSONString());
        return request;
    }
}
