/*
 * Receives runtime message exceptions as the IRTExceptionHandler and forwards each one to
 * MsgRTErrorRepoter, bracketed by start and end error-level log lines.
 */
package com.taobao.message.init.provider.crash;

import android.util.Log;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.Env;

public class TaoRTExceptionProvider implements IRTExceptionHandler {
    private static String TAG = "TaoRTExceptionProvider";

    @Override
    public void onRTException(MsgRTExceptionInfo msgRTExceptionInfo) {

        Log.e(TAG,"onRTException start \n");
        if (msgRTExceptionInfo != null) {
            Log.e(TAG,msgRTExceptionInfo.toString());
        }
        // Forwarded even when null, since the reporter returns early on null; Env must already
        // hold the application, or getting the context fails here.
        MsgRTErrorRepoter.sendMsgRtError(Env.getApplication().getApplicationContext(),msgRTExceptionInfo);
        Log.e(TAG,"onRTException end \n");
    }
}
