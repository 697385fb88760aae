/*
 * Static entry point that forwards trace properties to the trace plugin the manager currently
 * returns, looked up on every call so a later registration applies at once.
 */
package com.alibaba.mobile.canvas.trace;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;

import java.util.Map;

/**
 * Canvas Tracer类
 *
 */
public class CTrace {

    private static CanvasTracePlugin tracePlugin() {
        return CanvasPluginManager.getInstance().getTracePlugin();
    }

    public static void trace(Map<String, Object> properties) {
        tracePlugin().trace(properties);
    }
}
