package com.taobao.update.datasource;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.update.framework.UpdateRuntime;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Sends the update SDK's queries to the gateway.
 */
public class UpdateAdapter {

    private static final String CONFIG_GROUP = "update";

    /**
     * The update SDK's remote setting, or the default when none is given.
     */
    public String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(CONFIG_GROUP, key, defaultValue);
    }

    /**
     * Sends a request object (its API_NAME and VERSION fields name the call, its other fields are
     * the data) and gives the answer's data as a JSONObject, or null when the call fails. A request
     * that names no API is not sent.
     */
    public Object invokePullApi(Object request, Context context, String ttid, boolean useWua) {
        MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(request);
        if (mtopRequest.getApiName() == null) {
            UpdateRuntime.log("no api named by " + request.getClass().getName());
            return null;
        }
        MtopBuilder builder = new MtopBuilder(Mtop.instance(context, ttid), mtopRequest);
        if (useWua) {
            builder.useWua();
        }
        MtopResponse response = builder.syncRequest();
        if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
            UpdateRuntime.log("update query failed " + (response == null ? null : response.getRetCode()));
            return null;
        }
        return JSON.parseObject(response.getDataJsonObject().toString());
    }
}
