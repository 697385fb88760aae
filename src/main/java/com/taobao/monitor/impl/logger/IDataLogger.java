/*
 * Writes monitoring data as a message with arguments.
 */
package com.taobao.monitor.impl.logger;

/**
 * 监控数据的日志输出
 */
public interface IDataLogger {
    void log(String message, Object... args);
}
