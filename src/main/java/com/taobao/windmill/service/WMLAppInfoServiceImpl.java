package com.taobao.windmill.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.IWMLContext;

/**
 * What the container knows of a running mini app: the config (app.json) its launch read, and
 * the instance type of an app id.
 */
public class WMLAppInfoServiceImpl implements IWMLAppInfoService {

    /**
     * Every app runs in the main process here: no app id is given a process of its own.
     */
    @Override
    public int getAppInstanceType(String appId) {
        return 0;
    }

    /**
     * The config the app's launch kept under "config.json", or null when the context is not a
     * mini app's or the config has not been read yet.
     */
    @Override
    public JSONObject getAppConfig(Context context) {
        if (!(context instanceof IWMLContext)) {
            return null;
        }
        Object config = ((IWMLContext) context).getLocalStorage("config.json");
        if (config instanceof JSONObject) {
            return (JSONObject) config;
        }
        if (config instanceof String) {
            return JSON.parseObject((String) config);
        }
        return null;
    }
}
