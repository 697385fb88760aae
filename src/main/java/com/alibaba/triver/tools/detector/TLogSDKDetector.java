/*
 * Asks AdapterForTLog.isValid() whether the adapter is usable and maps three outcomes to codes.
 * True gives SUCCESS, false gives FAIL_INVALID, and any Throwable from the call gives FAIL_EMPTY.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.tlog.adapter.AdapterForTLog;

public class TLogSDKDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            if (AdapterForTLog.isValid()) {
                result.code = "SUCCESS";
                return;
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "tlogadapter未接入:";
            return;
        }

        // Reached only when isValid returned false without throwing.
        result.code = "FAIL_INVALID";
        result.message = "未接入tlog";
    }

    @Override
    public Result getResult() {

        result.tag = "tlogSDK";
        result.type = Type.CORESDK;

        return result;
    }
}
