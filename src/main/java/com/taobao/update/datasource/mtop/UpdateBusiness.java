/*
 * Asks the update service which updates fit this app build and device, blocking the calling thread
 * until it answers. The constructor fixes the context, channel id, group and isOutApk flag.
 * queryUpdateInfo sends these with the installed version name, API level, brand and model, all as
 * strings. It returns the answer's data object, or null on any failure.
 */
package com.taobao.update.datasource.mtop;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 向更新服务查询当前版本可用的更新
 */
public class UpdateBusiness {

    public static final String API_NAME = "mtop.client.update.query";
    public static final String API_VERSION = "1.0";

    private final Context context;
    private final String ttid;
    private final String group;
    private final boolean isOutApk;

    public UpdateBusiness(Context context, String ttid, String group, boolean isOutApk) {
        this.context = context;
        this.ttid = ttid;
        this.group = group;
        this.isOutApk = isOutApk;
    }

    /**
     * The "data" of the server's answer, or null when the call fails.
     */
    public JSONObject queryUpdateInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("group", group);
        params.put("ttid", ttid);
        params.put("appVersion", UpdateUtils.getVersionName());
        // Every value is sent as a string; for example, API level 33 goes as "33" and isOutApk as
        // "true" or "false".
        params.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("isOutApk", String.valueOf(isOutApk));
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(API_VERSION);
        request.setNeedEcode(false);
        request.setData(JSON.toJSONString(params));
        MtopResponse response = new MtopBuilder(Mtop.instance(context, ttid), request).syncRequest();
        // A missing response, a failed API result and an answer without data all return null; only
        // the return code, if any, is logged.
        if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
            UpdateRuntime.log("UpdateBusiness query failed " + (response == null ? null : response.getRetCode()));
            return null;
        }
        // The org.json data is turned back into text and parsed again to give the fastjson object
        // this method returns.
        return JSON.parseObject(response.getDataJsonObject().toString());
    }
}
