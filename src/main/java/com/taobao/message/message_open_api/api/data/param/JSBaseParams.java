package com.taobao.message.message_open_api.api.data.param;

import com.alibaba.fastjson.JSONObject;

/**
 * The account and data source an open API call from a page names ("identifier", "dataSource").
 */
public class JSBaseParams {

    public String identifier;
    public String dataSource;

    public static JSBaseParams obtain(JSONObject params) {
        JSBaseParams baseParams = new JSBaseParams();
        if (params != null) {
            baseParams.identifier = params.getString("identifier");
            baseParams.dataSource = params.getString("dataSource");
        }
        return baseParams;
    }
}
