/*
 * Wraps each native trace event in a map and forwards it to the trace plugin registered with
 * CanvasPluginManager.
 */
package com.alibaba.mobile.canvas.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the native side's trace events to the registered trace plugin.
 */
public class DefaultNativeTracePlugin implements CanvasNativeTracePlugin {

    @Override
    public void trace(String eventName, String tmpTracingIndex, String extra) {
        CanvasTracePlugin tracePlugin = CanvasPluginManager.getInstance().getTracePlugin();
        // With no trace plugin registered the event is dropped.
        if (tracePlugin == null) {
            return;
        }
        // A new map is built for each event.
        Map<String, Object> data = new HashMap<>();
        data.put("eventName", eventName);
        data.put("tracingIndex", tmpTracingIndex);
        data.put("extra", extra);
        tracePlugin.trace(data);
    }
}
