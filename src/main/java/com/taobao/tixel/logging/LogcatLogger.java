/*
 * Logger subclass that can only be obtained through its static factory, because the constructor is
 * private.
 */
package com.taobao.tixel.logging;

public class LogcatLogger extends Logger {
    private LogcatLogger() {
    }

    /**
     * Any Throwable thrown while constructing is caught and turned into a null result, so callers
     * must check for null.
     */
    public static Logger create() {
        try {
            return new LogcatLogger();
        }
        catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void debug(String tag, String message, Throwable err) {
    }

    @Override
    public void verbose(String tag, String message, Throwable err) {
    }

    @Override
    public void warn(String tag, String message, Throwable err) {
    }

    @Override
    public void error(String tag, String message, Throwable err) {
    }

    @Override
    public void info(String tag, String message, Throwable err) {
    }
}
