package com.alibaba.triver.kit.api.model;

import android.os.Bundle;

import java.util.Map;

/**
 * The parameters of one gateway call: its api and version, whether it needs a signed-in session,
 * and its data, given by toMap.
 */
public abstract class RequestParams {

    public String api;
    public String version = "1.0";
    public boolean needLogin;

    private String appId;
    private Bundle startParams;

    public RequestParams() {
    }

    public RequestParams(String appId, Bundle startParams) {
        this.appId = appId;
        this.startParams = startParams;
    }

    public String getAppId() {
        return appId;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public abstract Map<String, Object> toMap();
}
