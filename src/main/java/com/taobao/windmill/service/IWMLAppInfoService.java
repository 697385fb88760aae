/*
 * Looks up an app's instance type by id, and the app config JSON for a Context.
 */
package com.taobao.windmill.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface IWMLAppInfoService {

    int getAppInstanceType(String appId);

    JSONObject getAppConfig(Context context);
}
