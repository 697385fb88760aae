/*
 * Supplies the V8 worker with a fresh V8Delegate on each request and with the worker script read
 * from the bundled asset workerjs_v8.js, returned as bytes.
 */
package com.alibaba.triver.inside.impl.v8;

import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.triver.triver_worker.v8worker.V8Proxy;
import com.alipay.mobile.jsengine.Delegate;

public class TriverV8Proxy implements V8Proxy{

    @Override
    public Delegate generateDelegate() {
        return new V8Delegate();
    }

    @Override
    public byte[] getV8JS() {
        Resources resources = RVProxy.get(RVEnvironmentService.class).getResources(null);
        String v8jsString = IOUtils.readAsset(resources, "workerjs_v8.js");
        // getBytes uses the platform default charset, which on Android is UTF-8.
        return v8jsString.getBytes();
    }

}
