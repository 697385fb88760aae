/*
 * Page gateway request with NEED_SESSION set. Alongside the four fixed upper-case fields it
 * carries six private parameters with plain accessors.
 */
package com.daldafen.lite.module.biz.homepage.data.entity;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 动态化页面网关请求：按页面名(name)与业务类型取页面的模板与数据，args为JSON参数
 */
public class MtopTaobaoSebpDinamicxGateRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.sebp.dinamicx.gate";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    private String bizType;
    /**
     * MtopCacheUtils reads private fields by reflection, so buildCacheKey(request, "name") with
     * name set to home gives mtop.taobao.sebp.dinamicx.gate_1.0_name=home.
     */
    private String name;
    private String appVersion;
    private String platform;
    private String appId;
    private String args;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
