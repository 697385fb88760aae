/*
 * Builds the parameter map for the single-chat profile query. The API name, version and flags go
 * at the top level. A requestData JSON string holds the access key and token, the query map and
 * the caller's account id.
 */
package com.taobao.mseeage.adapter.singlechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleChatQueryProfileRequest {
    private String apiName = "mtop.com.taobao.wireless.amp.singlerelaton.getProfiles";
    private String apiVersion = "1.0";
    /**
     * Unlike the light-shop request, this call asks for encoding and a session.
     */
    private boolean needEcode = true;
    private boolean needSession = true;
    private Map<String, List<String>> queryMap;
    private String selfAccountId;

    public Map<String, Object> toRequestMap() {
        Map<String, Object> mtopParamsMap = new HashMap();
        mtopParamsMap.put("apiVersion", apiVersion);
        mtopParamsMap.put("apiName", apiName);
        mtopParamsMap.put("needEcode", needEcode);
        mtopParamsMap.put("needSession", needSession);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey", Env.getMtopAccessKey());
        jsonObject.put("accessSecret", Env.getMtopAccessToken());
        // The query map is serialized to its own string first, so requestData holds queryMapStr as
        // text, for example {"3":["11#3"]} escaped inside the outer JSON.
        jsonObject.put("queryMapStr", JSON.toJSONString(queryMap));
        jsonObject.put("selfAccountId", selfAccountId);
        mtopParamsMap.put("requestData", jsonObject.toJSONString());
        return mtopParamsMap;
    }


    public void setSelfAccountId(String acccountId) {
        this.selfAccountId = acccountId;
    }


    public void setQueryMap(Map<String, List<String>> queryMap) {
        this.queryMap = queryMap;
    }
}
