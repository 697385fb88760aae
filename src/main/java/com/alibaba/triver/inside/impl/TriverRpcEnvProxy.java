/*
 * Supplies the app key and app id for remote RPC. The key comes from the "rpcAppKey" environment
 * value. If that is empty, it falls back to the appKey in the config of the Mtop instance picked
 * by app group. The id is the "rpcAppName" environment value, with no fallback.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.remoterpc.serivce.RVRpcEnviromentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

import mtopsdk.mtop.intf.Mtop;

public class TriverRpcEnvProxy implements RVRpcEnviromentService{
    public TriverRpcEnvProxy() {
    }

    @Override
    public String getAppKey() {
        String key = RVProxy.get(IEnvProxy.class).getEnvValue("rpcAppKey");
        if (!TextUtils.isEmpty(key)){
            return key;
        }else {
            return this.getMtopInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext()).getMtopConfig().appKey;
        }
    }

    @Override
    public String getAppId() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("rpcAppName");
    }


    private Mtop getMtopInstance(Context context) {
        // The "AliApp" group uses the Mtop instance named "INNER" and every other group uses
        // "OPEN", so the group decides which config's appKey is returned.
        return "AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup()) ? Mtop.instance("INNER", context):Mtop.instance("OPEN", context);
    }
}
