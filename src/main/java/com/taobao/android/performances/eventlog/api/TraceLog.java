/*
 * Static entry points for Java callers to record trace events and operations through the shared
 * TraceLogger instance.
 */
package com.taobao.android.performances.eventlog.api;

import com.taobao.android.performances.eventlog.impl.TraceLogger;

public class TraceLog {

    private static final TraceLogger logger = TraceLogger.Holder.INSTANCE;

    public static void logEvent(String module,String tag,long eventTime,String eventName,String eventCode,String codeMsg,String ext){

        // Plain events carry no cntID or refID, so both are sent as null, and eventType is always
        // sent as 0.
        logger.log(null, null, module, tag, eventTime, eventName, eventCode, codeMsg, 0, ext);

    }

    public static void logOperation(String cntID,String refID,String module,String tag,long evenTime,String eventName,String eventCode,String codeMsg,String ext){

        // Operations pass their cntID and refID through unchanged; apart from that, the call
        // matches logEvent.
        logger.log(cntID,refID,module,tag,evenTime,eventName,eventCode,codeMsg,0,ext);

    }

}
