/*
 * Builds one mtop call for a named API at version 1.0 and sends it synchronously. The reply is
 * turned into a ShareResponse holding the return code and the data as a map.
 */
package com.taobao.share.net;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.TaoGlobal;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 同步调用一个分享的 mtop 接口 (版本 1.0), 在调用的线程上等回答
 */
public class ShareRequest {

    private final String apiName;
    private final boolean needLogin;

    public ShareRequest(String apiName, boolean needLogin) {
        this.apiName = apiName;
        this.needLogin = needLogin;
    }

    /**
     * Null when the gateway gives no answer.
     */
    public ShareResponse request(Map<String, Serializable> params) {
        MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion("1.0");
        // One flag drives both the ecode and session settings, so a call either asks for both or
        // for neither.
        request.setNeedEcode(needLogin);
        request.setNeedSession(needLogin);
        request.setData(JSON.toJSONString(params));
        // syncRequest blocks the calling thread until the gateway answers, so callers should run
        // this off the main thread.
        MtopResponse response = Mtop.instance(TaoGlobal.getApplication()).build(request, null).syncRequest();
        if (response == null) {
            return null;
        }
        org.json.JSONObject data = response.getDataJsonObject();
        // The data object is converted through its JSON text into a fastjson map. A reply without
        // data still yields a response, with a null map.
        Map<String, Object> map = data == null ? null : JSON.parseObject(data.toString());
        return new ShareResponse(response.getRetCode(), map);
    }
}
