/*
 * Reads the init state from the TLogInitializer singleton and treats only the value 2 as SUCCESS.
 * Any other state yields FAIL_INIT with the number appended to the message, and any Throwable
 * yields Exception with its message.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.tao.log.TLogInitializer;

public class TLogEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {
        int initState = 0;
        try {
            initState = TLogInitializer.getInstance().getInitState();
            if (initState == 2) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "tlog为正常初始化，当前状态:" + initState;
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {

        result.tag = "tlogSDK";
        result.type = Type.COREENV;

        return result;
    }
}
