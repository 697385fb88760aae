package com.taobao.taobao.message.linkmonitor;

import android.os.SystemClock;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An account's monitored links (traces): each trace has a name, its parameters and the durations
 * of the points passed; errors met on a trace are logged with it.
 */
public class LinkMonitorManager {

    private static final String TAG = "LinkMonitorManager";
    private static final Map<String, LinkMonitorManager> sInstances = new ConcurrentHashMap<>();
    private static final AtomicLong sNextId = new AtomicLong();

    private final String mIdentifier;
    private final Map<String, Trace> mTraces = new ConcurrentHashMap<>();

    private static class Trace {
        final String name;
        final CountInfo countInfo;
        final Map<String, Object> params = new ConcurrentHashMap<>();
        final Map<String, Long> durations = new ConcurrentHashMap<>();

        Trace(String name, CountInfo countInfo) {
            this.name = name;
            this.countInfo = countInfo;
        }
    }

    private LinkMonitorManager(String identifier) {
        mIdentifier = identifier;
    }

    public static LinkMonitorManager getInstance(String identifier) {
        String key = identifier == null ? "" : identifier;
        LinkMonitorManager manager = sInstances.get(key);
        if (manager == null) {
            synchronized (sInstances) {
                manager = sInstances.get(key);
                if (manager == null) {
                    manager = new LinkMonitorManager(key);
                    sInstances.put(key, manager);
                }
            }
        }
        return manager;
    }

    /**
     * Starts a trace of the link and returns its id.
     */
    public String startTrace(String name, Map<String, Object> params, CountInfo countInfo) {
        return createTrace(name, params, countInfo);
    }

    /**
     * Opens a trace of the link and returns its id.
     */
    public String createTrace(String name, Map<String, Object> params, CountInfo countInfo) {
        String id = name + "_" + sNextId.incrementAndGet();
        Trace trace = new Trace(name, countInfo);
        if (params != null) {
            addAll(trace.params, params);
        }
        mTraces.put(id, trace);
        return id;
    }

    public void addTraceParams(String traceId, Map<String, Object> params) {
        Trace trace = traceId == null ? null : mTraces.get(traceId);
        if (trace != null && params != null) {
            addAll(trace.params, params);
        }
    }

    public void addPointDuration(String traceId, String point, long duration) {
        Trace trace = traceId == null ? null : mTraces.get(traceId);
        if (trace != null && point != null) {
            trace.durations.put(point, duration);
        }
    }

    public void traceError(String traceId, MonitorErrorInfo errorInfo) {
        Trace trace = traceId == null ? null : mTraces.get(traceId);
        Map<String, Object> params = trace == null ? new HashMap<String, Object>() : trace.params;
        MessageLog.e(TAG, mIdentifier + " " + (trace == null ? traceId : trace.name) + " " + params + " " + errorInfo);
    }

    /**
     * An error met outside a trace, logged with the point it was met at.
     */
    public void reportError(MonitorErrorInfo errorInfo, String point) {
        MessageLog.e(TAG, mIdentifier + " " + point + " " + errorInfo);
    }

    /**
     * Ends every trace of the given names.
     */
    public void clearTraces(Collection<String> names) {
        for (Iterator<Map.Entry<String, Trace>> it = mTraces.entrySet().iterator(); it.hasNext(); ) {
            if (names.contains(it.next().getValue().name)) {
                it.remove();
            }
        }
    }

    /** the open trace of each node that the link monitor provider started, by node name */
    private final Map<String, String> mNodeTraces = new ConcurrentHashMap<>();

    /**
     * Starts a trace of the node (ending the node's earlier one) and returns its id.
     */
    public String addStartNode(String node, Map<String, Object> params, CountInfo countInfo) {
        String id = startTrace(node, params, countInfo);
        String previous = mNodeTraces.put(node, id);
        if (previous != null) {
            mTraces.remove(previous);
        }
        return id;
    }

    /**
     * The id of the node's open trace, or of a new one when none is open.
     */
    public String addStartNodeIfNotExist(String node, Map<String, Object> params, CountInfo countInfo) {
        synchronized (mNodeTraces) {
            String id = mNodeTraces.get(node);
            if (id != null && mTraces.containsKey(id)) {
                addTraceParams(id, params);
                return id;
            }
            return addStartNode(node, params, countInfo);
        }
    }

    /**
     * Ends the node's trace; its duration (from the start time of its count info) is logged.
     */
    public void addCompleteNode(String node) {
        String id = node == null ? null : mNodeTraces.remove(node);
        Trace trace = id == null ? null : mTraces.remove(id);
        if (trace != null) {
            long start = trace.countInfo == null ? 0 : trace.countInfo.startTime;
            MessageLog.d(TAG, mIdentifier + " " + node + " complete " + (start > 0 ? SystemClock.uptimeMillis() - start : -1) + " " + trace.params);
        }
    }

    public void addNodeExtInfo(String node, Map<String, Object> params) {
        addTraceParams(node == null ? null : mNodeTraces.get(node), params);
    }

    public void addMonitorError(String node, MonitorErrorInfo errorInfo) {
        traceError(node == null ? null : mNodeTraces.get(node), errorInfo);
    }

    public void monitorError(MonitorErrorInfo errorInfo, String node) {
        MessageLog.e(TAG, mIdentifier + " " + node + " " + errorInfo);
    }

    private static void addAll(Map<String, Object> to, Map<String, Object> from) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                to.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
