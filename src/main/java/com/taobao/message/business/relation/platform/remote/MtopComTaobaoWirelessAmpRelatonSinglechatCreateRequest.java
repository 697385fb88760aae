/*
 * Builds the parameter map for the MTOP create call of a single-chat relation. Callers fill the
 * fields through setters and then call toRequestMap. That method puts the API name, version and
 * the ecode and session flags at the top level. It packs the access key, the access token and a
 * JSON dto of the relation fields into one JSON string under "requestData". The dto is turned into
 * JSON text first and then stored as a string value, so the final request data holds it encoded
 * twice.
 */
package com.taobao.message.business.relation.platform.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpRelatonSinglechatCreateRequest implements IMTOPDataObject {
    /**
     * Holds the dto string that toRequestMap last built; each call overwrites it, so a value set
     * through setDto is not the one sent.
     */
    private String dto;

    /**
     * API name, version and both flags are instance fields with setters, so one object can be
     * changed before toRequestMap runs.
     */
    private String API_NAME = "mtop.com.taobao.wireless.amp2.singlechatrelaton.create";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Defaults that are sent when no setter is called: namespace "0" and remindType "1"; the other
     * dto fields stay null until set.
     */
    private String namespace = "0";
    private String bizType;
    private String relationType;
    private String remindType = "1";
    private String targetAccountType;
    private String targetAccountId;
    private String targetRemarkName;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);

        JSONObject jsonObject = new JSONObject();
        // Read from Env on every call, so a change in Env shows up in the next map that is built.
        jsonObject.put("accessKey", Env.getMtopAccessKey());
        jsonObject.put("accessSecret", Env.getMtopAccessToken());

        Map<String, Object> dtoMap = new HashMap<String, Object>();
        dtoMap.put("bizType", bizType);
        dtoMap.put("namespace", namespace);
        dtoMap.put("relationType", relationType);
        dtoMap.put("remindType", remindType);
        dtoMap.put("targetRemarkName", targetRemarkName);
        // Joins id and type with '#': id "123" and type "3" give "123#3"; a field that was never
        // set appears as the text "null", as in "123#null".
        dtoMap.put("targetAccountId", targetAccountId + '#' + targetAccountType);

        dto = JSON.toJSONString(dtoMap);
        jsonObject.put("dto", dto);

        // The outer request data is serialized only after the dto string is in it, so the dto
        // appears there as an escaped JSON string.
        requestMap.put("requestData", jsonObject.toJSONString());
        return requestMap;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getTargetAccountType() {
        return targetAccountType;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;
    }

    public String getTargetAccountId() {
        return targetAccountId;
    }

    public void setTargetAccountId(String targetAccountId) {
        this.targetAccountId = targetAccountId;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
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

    public String getDto() {
        return dto;
    }

    public void setDto(String dto) {
        this.dto = dto;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
