/*
 * Declares one formatted call for each level, an error call that takes ready text with an explicit
 * level, and a minimum-level setter with a matching loggable check.
 */
package com.taobao.tcommon.log;

/**
 * 格式化日志接口
 */
public interface FormatLog {

    void v(String tag, String format, Object... args);

    void d(String tag, String format, Object... args);

    void i(String tag, String format, Object... args);

    void w(String tag, String format, Object... args);

    void e(String tag, String format, Object... args);

    void e(int level, String tag, String message);

    void setMinLevel(int minLevel);

    boolean isLoggable(int level);
}
