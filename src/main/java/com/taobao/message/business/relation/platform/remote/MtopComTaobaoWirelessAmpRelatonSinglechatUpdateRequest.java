/*
 * Builds the parameter map for the MTOP update call of a single-chat relation, in the same layout
 * as the create request. The map has the API name, version and flags at the top level, and a
 * "requestData" JSON string that carries the access key, the token and a dto JSON string. Its dto
 * adds an "isBlack" entry. Unlike the create request, it has no getters or setters for the API
 * name, version, flags, namespace or dto.
 */
package com.taobao.message.business.relation.platform.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpRelatonSinglechatUpdateRequest  implements IMTOPDataObject {
    /**
     * Rewritten by every toRequestMap call and never read back by this class.
     */
    private String dto;

    private String API_NAME = "mtop.com.taobao.wireless.amp2.singlechatrelaton.update";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Defaults sent when no setter is called: namespace "0", remindType "1" and isBlack false.
     */
    private String namespace = "0";
    private String bizType;
    private String relationType;
    private String remindType = "1";
    private String targetAccountType;
    private String targetAccountId;
    private String targetRemarkName;
    private boolean isBlack = false;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);

        JSONObject jsonObject = new JSONObject();
        // Access key and token come from Env on each call, not from fields of this object.
        jsonObject.put("accessKey", Env.getMtopAccessKey());
        jsonObject.put("accessSecret", Env.getMtopAccessToken());

        Map<String, Object> dtoMap = new HashMap<String, Object>();
        dtoMap.put("bizType", bizType);
        dtoMap.put("namespace", namespace);
        dtoMap.put("relationType", relationType);
        dtoMap.put("remindType", remindType);
        // Same '#' join as the create request, so an unset type gives "123#null".
        dtoMap.put("targetAccountId", targetAccountId + '#' + targetAccountType);
        dtoMap.put("targetRemarkName", targetRemarkName);
        // Sent as the text "true" or "false", not as a JSON boolean, while needEcode and
        // needSession go into the outer map as booleans.
        dtoMap.put("isBlack", String.valueOf(isBlack));

        dto = JSON.toJSONString(dtoMap);
        jsonObject.put("dto", dto);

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


    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }
}
