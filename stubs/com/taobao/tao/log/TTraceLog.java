// Stand-in for the trace-log client: each trace event goes to logcat as one line, nothing is uploaded.
package com.taobao.tao.log;

import android.util.Log;

public class TTraceLog {

    public static void event(String cntID, String refID, String module, String tag, long eventTime,
                             String eventName, String eventCode, String codeMsg, int eventType, String ext) {
        Log.i(String.valueOf(module), "[" + tag + "] " + eventName + " code=" + eventCode + " msg=" + codeMsg
                + " time=" + eventTime + " type=" + eventType + " cntID=" + cntID + " refID=" + refID + " ext=" + ext);
    }
}
