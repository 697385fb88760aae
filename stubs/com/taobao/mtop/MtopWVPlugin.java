// Stand-in for the mtop JS bridge plug-in: pages' mtop calls go through the mtop stand-in, which has no server, so each call is answered with its network error.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopWVPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        MtopRequest request = new MtopRequest();
        try {
            JSONObject json = new JSONObject(params == null ? "{}" : params);
            request.setApiName(json.optString("api"));
            request.setVersion(json.optString("v", "*"));
            request.setData(json.optString("param", "{}"));
        } catch (Exception e) {
            callback.error();
            return true;
        }
        MtopResponse response = new MtopBuilder(Mtop.instance("INNER", mContext), request).syncRequest();
        JSONObject result = new JSONObject();
        try {
            result.put("api", response.getApi());
            result.put("v", response.getV());
            result.put("ret", response.getRetCode() + "::" + response.getRetMsg());
        } catch (Exception ignored) {
        }
        if (response.isApiSuccess()) {
            callback.success(result.toString());
        } else {
            callback.error(result.toString());
        }
        return true;
    }
}
