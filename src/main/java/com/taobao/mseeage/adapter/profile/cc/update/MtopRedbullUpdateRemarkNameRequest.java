/*
 * Holds a friend's user id and a new remark name, and toRequestMap turns them into a map. The four
 * API settings go at the top level and the two inputs go into a "requestData" JSON string.
 * friendUserId and remarkName have setters but no getters, so toRequestMap is the only place they
 * are read.
 */
package com.taobao.mseeage.adapter.profile.cc.update;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop Setting
 *
 * @description com.taobao.redbull.contacts.updateremarkname
 */
public class MtopRedbullUpdateRemarkNameRequest implements IMTOPDataObject {
    /**
     * api名称
     */
    private String API_NAME = "com.taobao.redbull.contacts.updateremarkname";
    /**
     * api版本信息
     */
    private String VERSION = "1.0";
    /**
     * Sent as "needEcode"; defaults to true, as does the session flag below.
     */
    private boolean NEED_ECODE = true;
    /**
     * 是否session
     */
    private boolean NEED_SESSION = true;
    /**
     * 默认业务id
     */
    private long bizId=0;
    /**
     * 入参
     */
    private long friendUserId;
    private String remarkName;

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

    public void setFriendUserId(long friendId) {
        this.friendUserId=friendId;
    }
    public void setRemarkName(String remarkName) {
        this.remarkName=remarkName;
    }


    public Map<String, Object> toRequestMap(){
        Map<String, Object> request = new HashMap<>();
        request.put("apiVersion",VERSION);
        request.put("apiName",API_NAME);
        request.put("needEcode",NEED_ECODE);
        request.put("needSession",NEED_SESSION);
        JSONObject requestData = new JSONObject();
        // Unlike the batch request's maps, both values go in directly. With friendUserId 42 and
        // remarkName "Home", requestData holds the number 42 and the string "Home" under those
        // keys.
        requestData.put("friendUserId",friendUserId);
        requestData.put("remarkName",remarkName);
        request.put("requestData",requestData.toJSONString());
        return request;
    }
}
