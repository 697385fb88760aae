/*
 * Builds the MTOP request map for a sync make-up pull, which fetches missing data selected by a
 * where-clause string. Callers set the data type and the where clause, and when needed one of the
 * API name constants, then call toRequestMap. Credentials are read from Env each time that map is
 * built.
 */
package com.taobao.message.ripple.base.sync.rebase.network.v2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

/**
 * sync 补量拉取请求
 */

public abstract class SyncOffsetPullRequest {


    /**
     * API names for make-up pulls of three relation kinds; pass one to setAPI_NAME to replace the
     * default below.
     */
    public static final String MARK_UP_TAO_FRIEND_RELATION = "mtop.com.taobao.wireless.amp.sync2.batchmakeup.relation";
    public static final String MARK_UP_IMBA_RELATION = "mtop.taobao.wireless.amp.imba.sync2.relation.batchMakeup";
    public static final String MARK_UP_TEMP_RELATION = "mtop.com.taobao.wireless.amp.sync2.makeup.singlechat";

    /**
     * 补量请求的条件参数
     */
    private String whereClause;

    private String syncDataType = "";

    /**
     * Used when setAPI_NAME is never called.
     */
    private String API_NAME = "mtop.com.taobao.wireless.amp.sync2.makeup.relation";

    /**
     * 该API 版本
     */
    private String VERSION = "1.0";

    /**
     * 默认需要加密
     */
    private boolean NEED_ECODE = true;

    /**
     * Mtop 需要登陆
     */
    private boolean NEED_SESSION = true;



    /**
     * 设置 API_NAME
     *
     * @param api_NAME
     */
    public void setAPI_NAME(String api_NAME) {
        API_NAME = api_NAME;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * 写入访问凭证
     *
     * @param paramMap
     * @return
     */
    protected JSONObject setAccessACL(JSONObject paramMap) {
        paramMap.put("accessKey", Env.getMtopAccessKey());
        // Matching ignores case, so "IMBA_RELATION" also adds accessToken; the default empty
        // syncDataType never matches.
        if (getSyncDataType().equalsIgnoreCase("imba_relation")) {
            paramMap.put("accessToken", Env.getMtopAccessToken());
        }
        paramMap.put("accessSecret", Env.getMtopAccessToken());
        return paramMap;
    }

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);
        JSONObject paramMap = new JSONObject();
        paramMap.put("syncDataType", syncDataType);
        // The where clause is sent under the key whereClausesStr; if it was never set, fastjson by
        // default leaves the null entry out of the JSON string.
        paramMap.put("whereClausesStr", whereClause);
        map.put("requestData", setAccessACL(paramMap).toJSONString());
        return map;
    }
}
