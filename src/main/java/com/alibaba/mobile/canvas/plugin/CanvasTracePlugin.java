/*
 * Collects canvas performance data handed over as one key-value map per call.
 */
package com.alibaba.mobile.canvas.plugin;

import java.util.Map;

/**
 * Canvas 性能数据采集
 */
public interface CanvasTracePlugin extends BasePlugin {

    void trace(Map<String,Object> data);
}
