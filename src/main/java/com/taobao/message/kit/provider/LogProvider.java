package com.taobao.message.kit.provider;

/**
 * Level values are passed through untouched; their meaning belongs to the implementation.
 */
public interface LogProvider {
    /**
     * 打印日志
     * @param level   日志级别
     * @param tag     日志tag
     * @param message 日志文本
     */
    void log(int level, String tag, String message);
}
