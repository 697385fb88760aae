/*
 * Turns the module's reports into app monitor commits under the MessageContainer module. Errors
 * are logged and committed as alarm failures, events become counters with a count of 1, and each
 * numeric perf entry becomes a counter carrying its value. The identifier is read from the host on
 * every report, so it is null whenever the host has no dynamic container.
 */
package com.taobao.message.container.ui.module;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.module.IContextModule;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * The container's context module: errors, events and performance records of a page go to the app
 * monitor, under the identifier of the host's dynamic container.
 */
public class ContextModule implements IContextModule {

    private static final String TAG = "ContextModule";
    private static final String MONITOR_MODULE = "MessageContainer";

    private final INeedDynamicContainer mHost;

    public ContextModule(INeedDynamicContainer host) {
        mHost = host;
    }

    private String identifier() {
        OpenContext container = mHost.getDynamicContainer();
        return container != null ? container.getIdentifier() : null;
    }

    @Override
    public void reportError(String module, String errorCode, String errorMessage, String stack) {
        MessageLog.e(TAG, module + " " + errorCode + " " + errorMessage + " " + stack);
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, module, identifier(), errorCode, errorMessage);
    }

    @Override
    public void reportEvent(String event, Map<String, Object> extraMap) {
        // The identifier and the extras map are joined into one string, as in "id {k=v}". With no
        // container, the string starts with "null".
        AppMonitor.Counter.commit(MONITOR_MODULE, event, identifier() + " " + extraMap, 1);
    }

    @Override
    public void recordPerf(Map perfData) {
        if (perfData == null) {
            return;
        }
        // The map is raw, so entries are cast one by one. Non-number values are skipped, and a
        // null key is written as "null" through String.valueOf.
        for (Object entry : perfData.entrySet()) {
            Map.Entry perf = (Map.Entry) entry;
            if (perf.getValue() instanceof Number) {
                AppMonitor.Counter.commit(MONITOR_MODULE, String.valueOf(perf.getKey()), identifier(),
                        ((Number) perf.getValue()).doubleValue());
            }
        }
    }

    @Override
    public String getName() {
        return "module.base.context";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
