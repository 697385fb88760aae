/*
 * Adapts the trace layer's four logging calls to WMLog, building one WMLog per call. Each method
 * maps the level through getLogLevel and creates a WMLog for the scene. It then adds the key pair
 * and its value, every kvMap entry, the error code and message in the error variants, and the
 * action name under "message". The no-argument call comes last. The point variants differ from the
 * event variants only in passing the key pair to b instead of a.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.trace.IRemoteLogProxy;
import com.taobao.weaver.log.IWMLog;
import com.taobao.weaver.log.WMLog;

import java.util.Map;

public class RemoteLogProxyImpl implements IRemoteLogProxy {
    /**
     * Null, and any level without its own case, falls back to WMLogLevelDebug, so this never
     * returns null.
     */
    private IWMLog.WMLogLevel getLogLevel(LogLevel level) {
        if(level == null) {
            return IWMLog.WMLogLevel.WMLogLevelDebug;
        }
        switch (level) {
            case Info:
                return IWMLog.WMLogLevel.WMLogLevelInfo;
            case Warn:
                return IWMLog.WMLogLevel.WMLogLevelWarn;
            case Error:
                return IWMLog.WMLogLevel.WMLogLevelError;
            case Verbose:
                return IWMLog.WMLogLevel.WMLogLevelVerbose;
            default:
                return IWMLog.WMLogLevel.WMLogLevelDebug;
        }
    }

    @Override
    public void eventLog(String sceneId, LogLevel level, String productIdKey, String productIdValue, String actionName, String data1Key, Map<String, Object> kvMap) {
        WMLog log = WMLog.a(sceneId, getLogLevel(level));
        log.a(productIdKey, data1Key);
        log.b(productIdValue);
        // A null kvMap just skips the extra fields; entries are added in the map's own iteration
        // order, and a key equal to "message" is passed before the action name.
        if (kvMap != null) {
            for(Map.Entry<String, Object> entry : kvMap.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        if (actionName != null) {
            // The cast makes Java pick the same (String, Object) overload used for kvMap entries,
            // not a two-String overload like the one taking the key pair above.
            log.a("message", (Object) actionName);
        }
        // Made only after every field has been added, so all values set above are in place when it
        // runs.
        log.a();
    }

    @Override
    public void eventLogWithError(String sceneId, LogLevel level, String productIdKey, String productIdValue, String actionName, String data1Key, int errorCode, String errorMessage, Map<String, Object> kvMap) {
        WMLog log = WMLog.a(sceneId, getLogLevel(level));
        log.a(productIdKey, data1Key);
        log.b(productIdValue);
        if (kvMap != null) {
            for(Map.Entry<String, Object> entry : kvMap.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        // Error code and message go in after the kvMap entries and before the action name; a null
        // errorMessage is passed through as is.
        log.a(errorCode);
        log.a(errorMessage);
        if (actionName != null) {
            log.a("message", (Object) actionName);
        }
        log.a();
    }

    @Override
    public void pointLog(String sceneId, LogLevel level, String scrKey, String scrValue, String actionName, String data1Key, Map<String, Object> kvMap) {
        WMLog log = WMLog.a(sceneId, getLogLevel(level));
        // Uses b for the key pair where eventLog uses a; the rest of the sequence matches
        // eventLog.
        log.b(scrKey, data1Key);
        log.b(scrValue);
        if (kvMap != null) {
            for(Map.Entry<String, Object> entry : kvMap.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        if (actionName != null) {
            log.a("message", (Object) actionName);
        }
        log.a();
    }

    @Override
    public void pointLogWithError(String sceneId, LogLevel level, String scrKey, String scrValue, String actionName, String data1Key, int errorCode, String errorMessage, Map<String, Object> kvMap) {
        WMLog log = WMLog.a(sceneId, getLogLevel(level));
        log.b(scrKey, data1Key);
        log.b(scrValue);
        if (kvMap != null) {
            for(Map.Entry<String, Object> entry : kvMap.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        // Same placement of the error fields as in eventLogWithError: after the kvMap entries,
        // before "message".
        log.a(errorCode);
        log.a(errorMessage);
        if (actionName != null) {
            log.a("message", (Object) actionName);
        }
        log.a();
    }
}
