/*
 * Receives trace events from the native canvas layer as three plain strings: event name, tracing
 * index and extra data.
 */
package com.alibaba.mobile.canvas.plugin;

/**
 * Canvas Native 性能数据采集，注意，不同于TracePlugin的实现
 */
public interface CanvasNativeTracePlugin extends BasePlugin {

    void trace(String eventName, String tmpTracingIndex, String extra);
}
