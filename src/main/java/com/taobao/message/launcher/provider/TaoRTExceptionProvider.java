/*
 * Passes runtime exception reports from the message kit to MsgRTErrorRepoter using the application
 * context.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class TaoRTExceptionProvider implements IRTExceptionHandler {
    private static String TAG = "TaoRTExceptionProvider";

    @Override
    public void onRTException(MsgRTExceptionInfo msgRTExceptionInfo) {
        if (msgRTExceptionInfo != null) {
            msgRTExceptionInfo.toString();
        }
        // Any Throwable from reporting is caught and logged, so the handler never throws back into
        // its caller; a null info is still passed to the reporter.
        try {
            MsgRTErrorRepoter.sendMsgRtError(Env.getApplication().getApplicationContext(), msgRTExceptionInfo);
        } catch (Throwable th) {
            th.printStackTrace();
            MessageLog.e(TAG, th.toString());
        }
    }
}
