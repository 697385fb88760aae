package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

/**
 * Reports faults of the data facade and of the login to the monitor: a response larger than its
 * request, and login, logout and kick-out failures.
 */
public class MessageSlSReportHelper {

    private static final String TAG = "MessageSlSReportHelper";

    private static final String MODULE = "MessageSlS";

    public static void checkSizeSlsReport(String errorCode, String errorMsg, String monitorAPI) {
        MessageLog.e(TAG, "checkSize " + monitorAPI + " " + errorCode + " " + errorMsg);
        MsgMonitor.commitFail(MODULE, "checkSize", monitorAPI, errorCode, errorMsg);
    }

    public static void loginSlsReport(String errorCode, String errorMsg, String action) {
        MessageLog.e(TAG, "login " + action + " " + errorCode + " " + errorMsg);
        MsgMonitor.commitFail(MODULE, "login", action, errorCode, errorMsg);
    }
}
