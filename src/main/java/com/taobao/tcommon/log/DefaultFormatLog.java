/*
 * A FormatLog whose tag-taking methods only run formatMessage on their arguments, and whose
 * isLoggable passes levels at or above a minimum that setMinLevel changes.
 */
package com.taobao.tcommon.log;

/**
 * 默认的格式化日志
 */
public class DefaultFormatLog extends FastFormatLog {
    /**
     * Default 5: FLog's warn (5) and error (6) pass isLoggable, info (4) and debug (3) do not.
     */
    private int minLevel = 5;

    @Override
    public void v(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        formatMessage(format, args);
    }

    @Override
    public void e(int level, String tag, String message) {

    }

    @Override
    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= minLevel;
    }
}
