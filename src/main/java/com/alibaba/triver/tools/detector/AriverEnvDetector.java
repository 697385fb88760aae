/*
 * Reports whether mini-program initialization left any hints. When the registered printer is an
 * InitializerPrinter with a non-empty hint list, the hints become the failure message; otherwise
 * the check succeeds.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.impl.InitializerPrinter;

import java.util.List;

public class AriverEnvDetector implements Detector {
    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            List<String> ret = null;
            // A printer of any other type, or none at all, leaves ret null, which counts as
            // SUCCESS.
            Object printer = RVProxy.getPrinter();
            if (printer instanceof InitializerPrinter) {
                ret = ((InitializerPrinter) printer).getHint();
            }
            if (ret != null && !ret.isEmpty()) {
                result.code = "FAIL_RV_INIT";
                // Hints are joined with "|", so the list ["a","b"] gives "a|b".
                result.message = TextUtils.join("|",ret);
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            // Any exception here, including one from getHint, becomes code "Exception" with its
            // message, which may be null.
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "小程序初始化";
        result.type = Type.COREENV;
        return result;
    }
}
