/*
 * Opens and closes garbage-collection detection.
 */
package com.taobao.monitor.impl.data.gc;

/**
 * GC检测的开关
 */
public interface IGCSwitcher {
    void open();

    void close();
}
