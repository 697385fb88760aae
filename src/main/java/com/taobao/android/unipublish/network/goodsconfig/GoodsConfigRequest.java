/*
 * Builds the config call's MtopRequest from public fields the caller may set. buildMtopRequest
 * reads them when called, sends no ecode, requires a session and carries params as a JSON string.
 */
package com.taobao.android.unipublish.network.goodsconfig;

import com.alibaba.fastjson.JSON;
import com.taobao.android.unipublish.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class GoodsConfigRequest extends BaseRequest{

    public String apiName = "mtop.taobao.wlpublish.plugin.config.get";

    public String version = "1.0";

    public Map<String,String> params = new HashMap<>();

    @Override
    public MtopRequest buildMtopRequest() {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
        // For example params {k=v} gives the data string {"k":"v"}.
        String data = JSON.toJSONString(params);
        mtopRequest.setData(data);
        return mtopRequest;
    }
}
