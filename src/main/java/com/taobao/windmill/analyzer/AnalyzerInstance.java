/*
 * Log context for one trace. It holds a trace id and a wml id, a map of string options, and a list
 * of receivers. Each sendBroadcast builds a fresh LogModel for every receiver, copies the ids and
 * five option values into it, then calls onReceived. Adding options at once broadcasts the whole
 * option map at debug level.
 */
package com.taobao.windmill.analyzer;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyzerInstance {

    private String wmlId;
    private String traceId;
    private List<ILogReceiver> mReceiver = new ArrayList<>();
    /**
     * sendBroadcast reads only the keys appType, wmlVersion, templateId, templateVersion and
     * subProcess. Other keys reach receivers only inside the update broadcast.
     */
    private Map<String, String> mOptions;

    AnalyzerInstance(String traceId, String wmlId) {
        this.traceId = traceId;
        this.wmlId = wmlId;
        mOptions = new HashMap<>();
    }

    void addOption(String key, String value) {
        mOptions.put(key, value);
        // Sends the full option map, not just the new entry, with stage "update" and tag "COMMON".
        // The Serializable cast holds because mOptions is a HashMap.
        sendBroadcast(Log.DEBUG, null, "update", "COMMON", LogStatus.NORMAL, null, null, (Serializable) mOptions, null, false);
    }
    void addOptions(Map<String, String> options) {
        // A null map throws NullPointerException here; WMLAnalyzer.addOptions catches and ignores
        // it.
        mOptions.putAll(options);
        sendBroadcast(Log.DEBUG, null, "update", "COMMON", LogStatus.NORMAL, null, null, (Serializable) mOptions, null, false);

    }

    void addReceiver(ILogReceiver receiver) {
        mReceiver.add(receiver);
    }

    String getTraceId() {
        return traceId;
    }

    void sendBroadcast(int level, String stage, String tag, LogStatus status, Serializable info, String label) {
        sendBroadcast(level, null, stage, tag, status, null, null,info, label, false);
    }

    void sendBroadcast(int level, String requestId, String stage, String tag, LogStatus status, Serializable info, String label) {
        sendBroadcast(level, requestId, stage, tag, status, null, null,info, label, false);
    }

    /**
     * Builds one LogModel per receiver, so receivers never share a model object. With no receivers
     * nothing happens, and missing options leave their model fields null.
     */
    void sendBroadcast(int level, String requestId, String stage, String tag, LogStatus status, String errorCode, String errorMsg, Serializable info, String label, boolean monitor) {
        for (ILogReceiver s : mReceiver) {
            LogModel model = new LogModel();
            model.traceId = traceId;
            model.requestId = requestId;
            model.wmlId = wmlId;
            model.info = info;
            model.status = status;
            model.tag = tag;
            model.stage = stage;
            model.label = label;
            model.appType = mOptions.get("appType");
            model.wmlVersion = mOptions.get("wmlVersion");
            model.templateId = mOptions.get("templateId");
            model.templateVersion = mOptions.get("templateVersion");
            model.subProcess = mOptions.get("subProcess");
            model.errorCode = errorCode;
            model.errorMsg = errorMsg;
            s.onReceived(level, model, monitor);
        }
    }

}
