/*
 * The two outcomes of one app-info request, each tagged with that request's id.
 */
package com.alibaba.triver.appinfo.core;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The answer of one app-info request.
 */
public interface AppInfoCallBack {

    void onSuccess(String requestId, List<AppModel> appModels);

    /**
     * extInfo can be null.
     */
    void onError(String requestId, String errorCode, String errorMsg, JSONObject extInfo);
}
