/*
 * Checks in two stages: first that the ebiz manifest class loads, then that an IEBizProxy
 * implementation can be created through the extension point. A failed class load stops at
 * FAIL_EMPTY, and the proxy stage yields FAIL_UNIMPL, SUCCESS or EXCEPTION.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class EbizDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.alibaba.triver.ebiz.EbizManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_ebiz未依赖";
            return;
        }

        try {
            // The null check below covers the case where nullable().create() yields no proxy, and
            // that case is reported as not implemented rather than as an exception.
            IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).nullable().create();
            if (proxy == null) {
                result.code = "FAIL_UNIMPL";
                result.message = "IEBizProxy未实现";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            result.code = "EXCEPTION";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "电商组件";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
