/*
 * Gives subclasses formatMessage, which passes the format and arguments to FLog.
 */
package com.taobao.tcommon.log;

/**
 * 格式化日志基类：%K 参数按大小格式化
 */
public abstract class FastFormatLog implements FormatLog {

    protected String formatMessage(String format, Object... args) {
        return FLog.formatMessage(format, args);
    }
}
