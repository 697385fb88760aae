/*
 * WindVane JS bridge plugin that lets web pages record trace entries. It matches the action name,
 * parses the JSON params with JsonParser, and forwards each resulting TraceEventParam to the
 * shared TraceLogger. Single events and operations are logged directly. The tracelogs action takes
 * a batch and routes each entry by its type field. After logging, the callback gets an empty
 * success result.
 */
package com.taobao.android.performances.eventlog.api;

import android.support.annotation.Keep;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.android.performances.eventlog.impl.TraceEventParam;
import com.taobao.android.performances.eventlog.impl.TraceEventsParam;
import com.taobao.android.performances.eventlog.impl.TraceLogger;
import com.taobao.android.performances.utils.JsonParser;

@Keep
public class TraceLogJSBridge extends WVApiPlugin {

    public static final String JS_BRIDGE_SDK_NAME = "TraceLogJSBridge";

    /**
     * Values of the per-entry type field inside a tracelogs batch; the action names are the
     * separate constants below.
     */
    private static final String TYPE_EVENT = "event",
            TYPE_OPERATION = "operation";

    private static final String EVENT_ACTION = "event";
    private static final String OPERATION_ACTION = "operation";
    private static final String TRACE_LOGS_ACTION = "tracelogs";

    private static final TraceLogger sLogger = TraceLogger.Holder.INSTANCE;

    /**
     * Returns true only for the three exact, case-sensitive action names; any other action,
     * including null, returns false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {

        if (EVENT_ACTION.equals(action)) {
            event(params, callBackContext);
            return true;
        } else if (OPERATION_ACTION.equals(action)) {
            operation(params, callBackContext);
            return true;
        } else if (TRACE_LOGS_ACTION.equals(action)) {
            traceLogs(params, callBackContext);
            return true;
        }
        return false;
    }

    private void event(String params, WVCallBackContext callBackContext) {

        TraceEventParam eventParam = JsonParser.parseEvent(params);
        // When the JSON cannot be parsed this is null, and the method returns without calling the
        // callback at all.
        if (eventParam == null)
            return;

        event(eventParam);

        callBackContext.success(new WVResult());
    }

    private void operation(String params, WVCallBackContext callBackContext) {

        TraceEventParam operationParam = JsonParser.parseEvent(params);
        if (operationParam == null)
            return;

        operation(operationParam);

        callBackContext.success(new WVResult());

    }

    private void traceLogs(String params, WVCallBackContext callBackContext) {

        TraceEventsParam eventParams = JsonParser.parseEvents(params);
        if (eventParams == null) {
            return;
        }

        // Each entry is routed by its type string: "operation" keeps cntID and refID, "event" logs
        // without them, and any other or null type is skipped without notice. For example, a batch
        // with types event, foo and operation logs two entries and still reports success.
        for (TraceEventParam param : eventParams.getData()) {
            if (TYPE_OPERATION.equals(param.getType())) {
                operation(param);
            } else if (TYPE_EVENT.equals(param.getType())) {
                event(param);
            }

        }

        callBackContext.success(new WVResult());
    }

    /**
     * Passes null for cntID and refID even when the parsed param carries them; eventType is passed
     * as 0 whatever the parsed value is.
     */
    private void event(TraceEventParam eventParam) {
        sLogger.log(null, null, eventParam.getModule(), eventParam.getTag(),
                eventParam.getEventTime(), eventParam.getEventName(),
                eventParam.getEventCode(), eventParam.getCodeMsg(), 0, eventParam.getExt());
    }

    private void operation(TraceEventParam operationParam) {
        sLogger.log(operationParam.getCntID(), operationParam.getRefID(),
                operationParam.getModule(), operationParam.getTag(),
                operationParam.getEventTime(), operationParam.getEventName(),
                operationParam.getEventCode(), operationParam.getCodeMsg(), 0, operationParam.getExt());
    }

}
