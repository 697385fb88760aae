/*
 * Describes the category call and turns it into an MtopRequest. The public fields hold the api
 * name, version and params, and buildMtopRequest reads them when called, so any change must come
 * before that.
 */
package com.taobao.android.unipublish.network.category;

import com.alibaba.fastjson.JSON;
import com.taobao.android.unipublish.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class CategoryRequest extends BaseRequest{

    public String apiName = "mtop.taobao.wlpublish.plugin.item.category.get";

    public String version = "1.0";

    public Map<String,String> params = new HashMap<>();

    @Override
    public MtopRequest buildMtopRequest() {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(true);
        // An empty params map serializes to {} as the data string.
        String data = JSON.toJSONString(params);
        mtopRequest.setData(data);
        return mtopRequest;
    }
}
