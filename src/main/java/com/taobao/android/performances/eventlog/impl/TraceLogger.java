/*
 * Formats one trace entry as a labelled text line and pushes it to the WebSocketManager singleton,
 * then records the structured fields through TTraceLog. One shared instance is exposed through
 * Holder.
 */
package com.taobao.android.performances.eventlog.impl;

import com.taobao.android.launcher.common.Switches;
import com.taobao.android.performances.websocket.WebSocketManager;
import com.taobao.tao.log.TTraceLog;

public class TraceLogger {



    public void log(String cntID, String refID, String module, String tag, long eventTime, String eventName, String eventCode, String codeMsg, int eventType, String ext){

        String loggerContent = "cntID: " + cntID +"; " +
                "refID: " + refID + "; " +
                "module: " + module + "; " +
                "tag: " + tag + "; " +
                "eventTime: " + eventTime + "; " +
                "eventName: "+ eventName + "; " +
                "eventCode: " + eventCode + "; " +
                "codeMsg: " + codeMsg + "; " +
                "codeMsg: " + codeMsg + "; " +
                "ext: " + ext + "; ";

        Switches.check(".scene_open_log");
        // The socket send happens only when the manager is started and holds a socket; otherwise
        // it is skipped, while TTraceLog below still records the entry.
        WebSocketManager.getInstance().send(loggerContent);
        TTraceLog.event(cntID, refID, module,tag,eventTime,eventName,eventCode,codeMsg,eventType,ext);

    }

    public static class Holder {
        /**
         * The nested holder class creates the instance on first access, and the JVM's class
         * initialization makes that creation thread-safe.
         */
        public static final TraceLogger INSTANCE = new TraceLogger();
    }

}
