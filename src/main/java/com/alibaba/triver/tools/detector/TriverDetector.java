/*
 * Checks that the host app has supplied its own share, feedback and router proxies, by asking
 * RVProxy for each and flagging any that is still the default implementation. The checks run in
 * that fixed order and stop at the first default found. So each run reports at most one default
 * proxy.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.alibaba.triver.kit.api.proxy.impl.DefaultFeedbackProxyImpl;
import com.alibaba.triver.kit.api.proxy.impl.DefaultRouterProxyImpl;
import com.alibaba.triver.kit.api.proxy.impl.DefaultShareProxyImpl;

public class TriverDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            // instanceof is false for null, so a lookup that returns null passes this check as if
            // the proxy were implemented.
            if (RVProxy.get(IShareProxy.class) instanceof DefaultShareProxyImpl) {
                result.code = "FAIL_INIT";
                result.message = "请实现IShareProxy";
                return;
            }

            if (RVProxy.get(IFeedbackProxy.class) instanceof DefaultFeedbackProxyImpl) {
                result.code = "FAIL_INIT";
                result.message = "请实现IFeedbackProxy";
                return;
            }

            if (RVProxy.get(IRouterProxy.class) instanceof DefaultRouterProxyImpl) {
                result.code = "FAIL_INIT";
                result.message = "请实现IRouterProxy";
                return;
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
            return;
        }


        // Set only after all three lookups returned non-default values without throwing.
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "小程序环境";
        result.type = Type.CORESDK;

        return result;
    }
}
