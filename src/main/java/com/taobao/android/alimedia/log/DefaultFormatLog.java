/*
 * Formats log messages with java.util.Formatter into one reused buffer and decides from a priority
 * threshold whether a level may log.
 */
package com.taobao.android.alimedia.log;

import java.util.Formatter;
import java.util.Locale;

public class DefaultFormatLog {

    private final Object lock = new Object();

    private StringBuilder buffer;
    private Formatter formatter;

    /**
     * With 6 as the threshold, android.util.Log.ERROR (6) passes isLoggable and Log.INFO (4) does
     * not.
     */
    private int level = 6; // default not print low priority log

    /**
     * The lock guards the shared buffer and formatter. The buffer is cleared, not replaced, so the
     * formatter created once keeps writing into it, and substring copies the text out before the
     * lock is released.
     */
    private String format(String msg, Object... args) {
        synchronized (lock) {
            if (buffer == null) {
                buffer = new StringBuilder(250);
            } else {
                buffer.setLength(0);
            }
            if (formatter == null) {
                formatter = new Formatter(buffer, Locale.getDefault());
            }

            formatter.format(msg, args);

            return buffer.substring(0);
        }
    }

    public void info(String tag, String msg, Object... args) {
        format(msg, args);
    }

    public boolean isLoggable(int priority) {
        return priority >= this.level;
    }

    public void error(String tag, String msg, Object... args) {
        format(msg, args);
    }
}
