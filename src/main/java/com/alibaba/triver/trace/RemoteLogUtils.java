/*
 * Builds log records as JSON and writes each to three sinks: a trace-log adapter event, an
 * error-level logger line, and an in-memory buffer that getLog returns and reBuildLog resets. The
 * errorLog, eventLog and pointLog overloads differ only in how they find appId and pageId (from a
 * Page, an App, plain strings, or blanks), and then call one of two private builders.
 * doErrorTraceLog carries an error code and message and puts appId and pageId inside ext;
 * doTraceLog has no error fields and puts them at the top level. The errorLog, eventLog and
 * pointLog methods each catch any Throwable, so logging never throws into callers.
 */
package com.alibaba.triver.trace;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tlog.adapter.AdapterForTraceLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * RemoteLog的统一打印的
 * 目前是兼容TLog打印日志
 *
 * 这里没有增加等级判断
 */
public class RemoteLogUtils {

    public static final String TAG = "TR_REMOTE_LOG";
    /**
     * Shared by every call in the process. It grows by one line per record until reBuildLog
     * replaces it with an empty builder.
     */
    private static StringBuilder traceLog = new StringBuilder();


    /**
     * The action argument becomes a JSON key holding actionContent. For example, action error with
     * actionContent timeout writes "error":"timeout". ID joins PID and moduleName with an
     * underscore, so PID p1 and module Triver/Init give p1_Triver/Init. errNum is stored under
     * errorMessage.
     */
    private static void doErrorTraceLog(IRemoteLogProxy.LogLevel logLevel, String moduleName, String action, String actionContent, String PID, String appId, String pageId, String errorCode, String errNum, JSONObject extra) {
        try {
            JSONObject traseJson = new JSONObject();
            traseJson.put("moduleName", moduleName);
            try {
                long now = System.currentTimeMillis();
                // A new formatter is built on each call and uses the default time zone. If
                // formatting fails, only the time field is missing and the rest of the record is
                // still written.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = formatter.format(now);
                traseJson.put("time", date);
            } catch (Throwable t) {
                // ignore
            }
            traseJson.put(action, actionContent);
            traseJson.put("ID", PID + "_" + moduleName);
            traseJson.put("PID", PID);
            traseJson.put("errorCode", errorCode);
            traseJson.put("errorMessage", errNum);

            // The caller's extra object itself is used, so appId and pageId are written into it
            // and the caller sees them afterwards. A fresh object is used only when extra is null.
            JSONObject localExtra = extra;
            if (localExtra == null) {
                localExtra = new JSONObject();
            }
            localExtra.put("appId", appId);
            localExtra.put("pageId", pageId);
            traseJson.put("ext", localExtra);
            // All five listed levels behave the same. A level not listed writes nothing, and a
            // null level throws inside the outer try and is swallowed.
            switch (logLevel) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    // The adapter receives the error code and message as their own arguments, plus
                    // the full JSON string.
                    AdapterForTraceLog.event(PID, pageId, moduleName, System.currentTimeMillis(), actionContent, errorCode, errNum, traseJson.toJSONString());
                    // Logged at error level whatever logLevel was passed.
                    RVLogger.e(TAG, traseJson.toJSONString());
                    appendLog(traseJson.toJSONString());
                    break;
            }
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    private static void doTraceLog(IRemoteLogProxy.LogLevel logLevel, String moduleName, String action, String actionContent, String PID, String appId, String pageId, JSONObject extra) {
        try {
            JSONObject traseJson = new JSONObject();
            traseJson.put("moduleName", moduleName);
            try {
                long now = System.currentTimeMillis();
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = formatter.format(now);
                traseJson.put("time", date);
            } catch (Throwable t) {
                // ignore
            }
            traseJson.put(action, actionContent);
            traseJson.put("ID", PID + "_" + moduleName);
            traseJson.put("PID", PID);
            traseJson.put("appId", appId);
            traseJson.put("pageId", pageId);
            // Unlike the error builder, appId and pageId sit at the top level here, so the
            // caller's extra is not changed.
            traseJson.put("ext", extra == null ? new JSONObject() : extra);
            switch (logLevel) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    // Event records pass empty strings where the error builder passes its code and
                    // message.
                    AdapterForTraceLog.event(PID, pageId, moduleName, System.currentTimeMillis(), actionContent, "", "", traseJson.toJSONString());
                    RVLogger.e(TAG, traseJson.toJSONString());
                    appendLog(traseJson.toJSONString());
                    break;
            }
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void errorLog(String moduleName, String actionContent, String PID,
                                String errorCode, String errorMessage, JSONObject extra
    ) {
        try {
            // This overload has no page or app, so appId and pageId are written as empty strings.
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", actionContent, PID, "", "", errorCode, errorMessage, extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID,
                                JSONObject extra
    ) {
        try {
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, "", "", extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    /**
     * Returns every record appended since start or since the last reBuildLog, one JSON string per
     * line.
     */
    public static String getLog() {
        if(traceLog != null) {
            return traceLog.toString();
        }
        return "";
    }

    public static void appendLog(String log) {
        if(traceLog != null) {
            traceLog.append(log).append("\n");
        }
    }

    /**
     * Drops everything collected so far; the next getLog returns only records appended after this
     * call.
     */
    public static void reBuildLog() {
        if(traceLog != null) {
            traceLog = new StringBuilder();
        }
    }

    public static void errorLog(String moduleName, String actionContent, String PID, Page page,
                                String errorCode, String errorMessage, JSONObject extra
    ) {
        try {
            String appId = "";
            // appId is taken only when both the page and its App are non-null. pageId comes from
            // getPageId as a string, or is empty for a null page.
            if(page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", actionContent, PID, appId, page == null ? "" : String.valueOf(page.getPageId()), errorCode, errorMessage, extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID, Page page, JSONObject extra) {
        try {
            String appId = "";
            if(page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, appId, page == null ? "" : String.valueOf(page.getPageId()), extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void pointLog(String moduleName, String actionContent, String PID, Page page, JSONObject extra) {
        try {
            String appId = "";
            if(page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            // Uses the error builder with action key point, a fixed errorCode of 0 and an empty
            // message at Debug level. It reaches the same three sinks as errors do.
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "point", actionContent, PID, appId, page == null ? "" : String.valueOf(page.getPageId()), "0", "", extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }


    public static void errorLog(String moduleName, String actionContent, String PID,
                                App app, String errorCode, String errorMessage, JSONObject extra
    ) {
        try {
            String appId = app == null ? "" : app.getAppId();
            // An App carries no page, so pageId is blank and appId is empty for a null app.
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", actionContent, PID, appId, "", errorCode, errorMessage, extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID,
                                App app, JSONObject extra
    ) {
        try {
            String appId = app == null ? "" : app.getAppId();
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, appId, "", extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID, App app, Page page, JSONObject extra) {
        try {
            // App and Page are taken separately: appId comes from the given app, not from the
            // page's own App.
            String appId = app == null ? "" : app.getAppId();
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, appId, page == null ? "" : String.valueOf(page.getPageId()), extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }


    public static void errorLog(String moduleName, String actionContent, String PID,
                                String appId, String errorCode, String errorMessage, JSONObject extra) {
        try {
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", actionContent, PID, appId, "", errorCode, errorMessage, extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID,
                                String appId,
                                JSONObject extra
    ) {
        try {
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, appId, "", extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

    public static void eventLog(String moduleName, String actionContent, String PID,
                                String appId, String pageId,
                                JSONObject extra
    ) {
        try {
            // appId and pageId are passed through as given, with no null or blank check.
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", actionContent, PID, appId, pageId, extra);
        } catch (Throwable t) {
            // NO CRASH
        }

    }

}
